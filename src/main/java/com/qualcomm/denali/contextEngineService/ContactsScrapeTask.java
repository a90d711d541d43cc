package com.qualcomm.denali.contextEngineService;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.provider.CallLog;
import android.provider.Telephony;

import com.qualcomm.denali.cxsinterface.DenaliContextEngineServiceConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Rebuilds ContactsInteractionsTable from the calls and messages of the last windowSeconds: call
 * types 1 (in), 2 (out), 4 (missed), message types 8 (received), 16 (sent).
 */
public class ContactsScrapeTask extends DenaliContextEngineRecurringTask {

	DenaliDBAdapter dbAdapter;
	int windowSeconds;
	private final ContactsPluginImpl plugin;
	/**
	 * Lookup cache keyed by the raw number; cleared at the start of each run, so lookups never
	 * carry over between runs.
	 */
	private final Map<String, CommonUtils.ContactIdentifier> contacts = new HashMap<String, CommonUtils.ContactIdentifier>();

	public ContactsScrapeTask(ContactsPluginImpl plugin) {
		this.plugin = plugin;
	}

	@Override
	public boolean Run() {
		privateLogger.debug("ContactsScrapeTask.Run()");
		final long nowMS = System.currentTimeMillis();
		// Window start in milliseconds, as the provider dates are; 1000L keeps the product long,
		// e.g. 3600 seconds gives now minus 3,600,000.
		final String[] since = { Long.toString(nowMS - windowSeconds * 1000L) };
		final ContentResolver resolver = plugin.context.getContentResolver();
		contacts.clear();
		try {
			// Dropped and rebuilt on every run, so the table holds only this window's
			// interactions.
			DBUtil.recreate(dbAdapter._database, DenaliContextEngineConstants.ContactsInteractionTable,
					DenaliContextEngineConstants.ContactsInteractionTableSchema);
			Cursor calls = resolver.query(CallLog.Calls.CONTENT_URI,
					new String[] { CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.TYPE },
					CallLog.Calls.DATE + ">=?", since, null);
			if (calls != null) {
				while (calls.moveToNext()) {
					int type = calls.getInt(3);
					// The provider's missed-call type is converted to the engine's own missed code
					// before the filter below.
					if (type == CallLog.Calls.MISSED_TYPE) {
						type = DenaliContextEngineServiceConstants.MissedCallType;
					}
					// Any other call type is skipped.
					if (type == DenaliContextEngineServiceConstants.IncomingCallType || type == DenaliContextEngineServiceConstants.OutgoingCallType || type == DenaliContextEngineServiceConstants.MissedCallType) {
						insert(calls.getString(0), calls.getLong(1), calls.getLong(2), type);
					}
				}
				calls.close();
			}
			Cursor messages = resolver.query(Telephony.Sms.CONTENT_URI,
					new String[] { Telephony.Sms.ADDRESS, Telephony.Sms.DATE, Telephony.Sms.BODY, Telephony.Sms.TYPE },
					Telephony.Sms.DATE + ">=?", since, null);
			if (messages != null) {
				while (messages.moveToNext()) {
					int type = messages.getInt(3);
					if (type == Telephony.Sms.MESSAGE_TYPE_INBOX || type == Telephony.Sms.MESSAGE_TYPE_SENT) {
						String body = messages.getString(2);
						// For messages, length is the body's character count; a null body counts
						// as 0.
						insert(messages.getString(0), messages.getLong(1), body == null ? 0 : body.length(),
								type == Telephony.Sms.MESSAGE_TYPE_INBOX ? DenaliContextEngineServiceConstants.ReceivedMessageType : DenaliContextEngineServiceConstants.SentMessageType);
					}
				}
				messages.close();
			}
		} catch (SQLiteException e) {
			privateLogger.error("Failed to scrape contact interactions", e);
			return false;
		} catch (SecurityException e) {
			privateLogger.error("No permission to read calls or messages", e);
			return false;
		}
		// Recorded in seconds, and only when both queries finished; a failed run leaves the
		// timestamp unchanged.
		dbAdapter.updateComponentTimestamp(plugin.componentName, nowMS / 1000);
		return true;
	}

	/**
	 * Numbers are stored as digits only, so one number written two ways counts once.
	 */
	private void insert(String number, long dateMS, long length, int type) {
		// Numbers that clean to nothing are skipped.
		if (number == null || CommonUtils.CleanPhoneNumber(number).length() == 0) {
			return;
		}
		// The cache key is the raw number, so two spellings of one number each cost a lookup but
		// store the same digits.
		CommonUtils.ContactIdentifier contact = contacts.get(number);
		if (contact == null) {
			contact = CommonUtils.ContactIdentiferByPhoneNumber(plugin.context, number);
			contacts.put(number, contact);
		}
		// Provider dates are milliseconds and the table stores seconds, e.g. 1500000000123 becomes
		// 1500000000.
		long timestamp = dateMS / 1000;
		DBUtil.insert(dbAdapter._database, DenaliContextEngineConstants.ContactsInteractionTable,
				new DBUtil.ContentValue[] {
				new DBUtil.ContentValue<Long>("contactId", contact.nContactId),
				new DBUtil.ContentValue<String>("lookupKey", contact.lookupKey),
				new DBUtil.ContentValue<String>("number", CommonUtils.CleanPhoneNumber(number)),
				new DBUtil.ContentValue<Long>("timestamp", timestamp),
				new DBUtil.ContentValue<Long>("normalizedTime", CommonUtils.GetTOW(timestamp)),
				new DBUtil.ContentValue<Long>("length", length),
				new DBUtil.ContentValue<Integer>("type", type) });
	}
}
