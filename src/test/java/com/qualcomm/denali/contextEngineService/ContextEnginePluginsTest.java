/*
 * Exercises context-engine plugins against a DenaliDBAdapter opened fresh for each test on
 * Robolectric's SQLite. It covers charging-state logging and the charging share, settings applied
 * to running plugins, Bluetooth scan and connection ranking, call and message ranking by contact
 * and by number, and position fixes clustered into points of interest with visits. Inputs reach
 * the plugins as broadcasts, as rows written straight into tables, or through a test
 * ContentProvider whose rows live in a static map. Results are checked through the query objects
 * and by raw SQL on the adapter's database.
 */
package com.qualcomm.denali.contextEngineService;

import static com.qualcomm.denali.cxsinterface.DenaliContextEngineServiceConstants.AnyCallType;
import static com.qualcomm.denali.cxsinterface.DenaliContextEngineServiceConstants.AnyMessageType;
import static com.qualcomm.denali.cxsinterface.DenaliContextEngineServiceConstants.AnyPOI;
import static com.qualcomm.denali.cxsinterface.DenaliContextEngineServiceConstants.AnyTimeWindow;
import static com.qualcomm.denali.cxsinterface.DenaliContextEngineServiceConstants.IncomingCallType;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;

import com.qualcomm.denali.contextEngineService.dataAbstraction.BluetoothManagerAndroidImpl;
import com.qualcomm.denali.cxsinterface.BluetoothDevicesQueryResult;
import com.qualcomm.denali.cxsinterface.ContactsQueryResult;
import com.qualcomm.denali.cxsinterface.DenaliLocation;
import com.qualcomm.denali.cxsinterface.PointOfInterestInfo;
import com.qualcomm.denali.cxsinterface.PointsOfInterestQueryResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContextEnginePluginsTest {
	private Context context;
	private DenaliDBAdapter db;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// The adapter is opened before any plugin's init receives it; the callback passed with the
		// context does nothing with the name it is given.
		db = new DenaliDBAdapter(context, name -> { }).open();
	}

	/**
	 * Runs raw SQL on the adapter's database and returns the first column of every row as ints, in
	 * cursor order; no rows gives an empty array.
	 */
	private int[] ints(String sql) {
		Cursor cursor = db._database.rawQuery(sql, null);
		int[] values = new int[cursor.getCount()];
		for (int i = 0; cursor.moveToNext(); i++) {
			values[i] = cursor.getInt(0);
		}
		cursor.close();
		return values;
	}

	@Test
	public void chargingChangesAreLoggedAndGiveTheChargingShare() {
		ChargingStatePluginImpl plugin = new ChargingStatePluginImpl();
		plugin.init(context, db);
		plugin.start();
		// Seconds, the unit of the timestamps written to ChargingStateTable and compared with
		// getComponentTimestamp below.
		long now = System.currentTimeMillis() / 1000;
		// 3636 of 7200 s charging is 50.5 %, so seconds that pass before the query still give 50
		db._database.execSQL("INSERT INTO ChargingStateTable VALUES (1, " + (now - 7200) + "), (0, " + (now - 3564) + ")");
		// The repeated 2 is expected to be dropped, so four changes are logged rather than five.
		for (int plugged : new int[] { 0, 2, 2, 0, 1 }) {
			context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
			// Idling after each sticky broadcast lets the plugin's receiver handle it before the
			// next one replaces it.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Only rows written by the broadcasts are at or after now; the two seeded rows are older.
		assertArrayEquals(new int[] { 0, 2, 0, 1 }, ints("SELECT state FROM ChargingStateTable WHERE timestamp>=" + now + " ORDER BY rowid"));
		assertTrue(db.getComponentTimestamp(plugin.className) >= now);
		assertEquals(50, plugin.GetChargingState(AnyPOI, AnyTimeWindow).nChargingPct);
	}

	@Test
	public void settingsGivenWhileRunningApplyToTheRunningTasks() {
		for (DenaliContextEnginePlugin plugin : new DenaliContextEnginePlugin[] { new ContactsPluginImpl(), new ExamplePluginImpl(), new ChargingStatePluginImpl() }) {
			plugin.init(context, db);
			plugin.start();
			// Settings arrive after start(), while the plugin runs; both intervals are one minute.
			plugin.setConfig(new String[][] { { "computeRunTime", "-1" }, { "computeIntervalMS", "60000" }, { "dataLoggerRunTime", "-1" }, { "dataLoggerIntervalMS", "60000" } });
			long before = System.currentTimeMillis();
			long next = plugin.process();
			// process() is expected to return the next run time in epoch milliseconds, one
			// interval from the call. The bounds taken before and after the call absorb the time
			// process() takes, and the message names the failing plugin.
			assertTrue(plugin.getClass().getSimpleName(), next >= before + 60000 && next <= System.currentTimeMillis() + 60000);
		}
	}

	/**
	 * Broadcasts a Bluetooth event carrying the device, its name and an RSSI of -60 as a short. It
	 * then idles the main looper so the logger's receiver runs before this returns.
	 */
	private void bluetooth(String action, BluetoothDevice device, String name) {
		context.sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
				.putExtra(BluetoothDevice.EXTRA_NAME, name).putExtra(BluetoothDevice.EXTRA_RSSI, (short) -60));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bluetoothDevicesFoundAndConnectedAreLoggedAndRanked() {
		BluetoothManagerAndroidImpl.createNewManager(context);
		BluetoothLogger logger = new BluetoothLogger();
		logger.init(context, db);
		logger.start();
		// The first process() call is expected to start discovery, checked next.
		logger.process();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		assertTrue(adapter.isDiscovering());
		BluetoothDevice car = adapter.getRemoteDevice("00:11:22:33:44:01");
		BluetoothDevice watch = adapter.getRemoteDevice("00:11:22:33:44:02");
		bluetooth(BluetoothDevice.ACTION_FOUND, car, "Car");
		bluetooth(BluetoothDevice.ACTION_FOUND, watch, "Watch");
		// Watch is found twice and Car once, so Watch leads by times scanned with a count of 2.
		bluetooth(BluetoothDevice.ACTION_FOUND, watch, "Watch");
		// Only Car connects; its disconnect is expected to close the connection row, checked by
		// the end-not-before-start count below.
		bluetooth(BluetoothDevice.ACTION_ACL_CONNECTED, car, null);
		bluetooth(BluetoothDevice.ACTION_ACL_DISCONNECTED, car, null);

		BluetoothDevicesQueryImpl query = new BluetoothDevicesQueryImpl();
		query.init(context, db);
		BluetoothDevicesQueryResult scanned = query.GetTopBluetoothDevicesByTimesScanned(AnyPOI, AnyTimeWindow, 5);
		assertEquals(2, scanned.results.length);
		assertEquals("Watch", scanned.results[0].name);
		assertEquals(2, scanned.results[0].count);
		BluetoothDevicesQueryResult connected = query.GetTopBluetoothDevicesByTimesConnected(AnyPOI, AnyTimeWindow, 5);
		assertEquals(1, connected.results.length);
		assertEquals("00:11:22:33:44:01", connected.results[0].address);
		assertEquals(1, ints("SELECT COUNT(*) FROM BluetoothConnectionTable WHERE connectionEnd>=connectionStart")[0]);
	}

	/** Call log, messages and contacts of the test, by authority. */
	public static final class Provider extends ContentProvider {
		/**
		 * Rows per authority, each a column-to-value map; static so the provider instances
		 * Robolectric creates see what the test added.
		 */
		static final Map<String, List<Map<String, Object>>> rows = new HashMap<String, List<Map<String, Object>>>();

		/**
		 * Takes alternating column names and values and appends one row under the authority,
		 * creating its list on first use.
		 */
		static void add(String authority, Object... keysAndValues) {
			Map<String, Object> row = new HashMap<String, Object>();
			for (int i = 0; i < keysAndValues.length; i += 2) {
				row.put((String) keysAndValues[i], keysAndValues[i + 1]);
			}
			if (!rows.containsKey(authority)) {
				rows.put(authority, new ArrayList<Map<String, Object>>());
			}
			rows.get(authority).add(row);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (Map<String, Object> row : rows.get(uri.getAuthority())) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					values[i] = row.get(projection[i]);
				}
				cursor.addRow(values);
			}
			return cursor;
		}

		/**
		 * The other operations do nothing and return empty values.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private static void call(String number, int type) {
		// One call a minute ago lasting 30 seconds; type follows the call log's codes, where 1 is
		// incoming.
		Provider.add("call_log", "number", number, "date", System.currentTimeMillis() - 60000, "duration", 30, "type", type);
	}

	private static void message(String address, int type) {
		Provider.add("sms", "address", address, "date", System.currentTimeMillis() - 60000, "body", "hi", "type", type);
	}

	@Test
	public void callsAndMessagesGiveTopContactsAndPhoneNumbers() {
		// rows is static, so rows left by an earlier test in this JVM are cleared first.
		Provider.rows.clear();
		for (String authority : new String[] { "call_log", "sms", "com.android.contacts" }) {
			// One provider class under three authorities; query keeps them apart by authority.
			Robolectric.setupContentProvider(Provider.class, authority);
		}
		Provider.add("com.android.contacts", "contact_id", 7, "lookup", "alice", "data1", "+1 555 0100");
		Provider.add("com.android.contacts", "contact_id", 9, "lookup", "bob", "data1", "555-0200");
		// Alice's number appears in two spellings; the test expects both to count for contact 7,
		// giving three calls of which two are incoming.
		call("+15550100", 1);
		call("+1 555 0100", 1);
		call("+15550100", 2);
		call("5550200", 3);
		// 5550300 matches no contact, so it shows up only in the phone-number results.
		call("5550300", 2);
		message("5550200", 1);
		message("5550200", 1);
		message("5550200", 2);
		message("5550300", 3);

		ContactsPluginImpl plugin = new ContactsPluginImpl();
		plugin.init(context, db);
		plugin.setConfig(new String[][] { { "computeRunTime", "-1" } });
		plugin.start();
		plugin.process();

		ContactsQueryResult calls = plugin.get_contactsQueryService().GetTopContactsByNumberOfCalls(AnyCallType, AnyPOI, AnyTimeWindow, -1);
		assertEquals(2, calls.results.length);
		assertEquals("alice", calls.results[0].lookupKey);
		assertEquals(3, calls.results[0].nNumInteractions);
		assertEquals(2, plugin.get_contactsQueryService().GetTopContactsByNumberOfCalls(IncomingCallType, AnyPOI, AnyTimeWindow, -1).results[0].nNumInteractions);
		ContactsQueryResult messages = plugin.get_contactsQueryService().GetTopContactsByNumberOfMessages(AnyMessageType, AnyPOI, AnyTimeWindow, -1);
		assertEquals(1, messages.results.length);
		assertEquals(9, messages.results[0].nContactId);
		assertEquals(3, messages.results[0].nNumInteractions);
		// Top contact by all interactions is bob: 1 call plus 3 messages gives 4, above alice's 3
		// calls.
		assertEquals(4, plugin.get_contactsQueryService().GetTopContactsByNumberOfInteractions(AnyPOI, AnyTimeWindow, 1).results[0].nNumInteractions);
		ContactsQueryResult numbers = plugin.get_phoneNumbersQueryService().GetTopPhoneNumbersByNumberOfCalls(AnyCallType, AnyPOI, AnyTimeWindow, -1);
		assertEquals(3, numbers.results.length);
		// Alice's number is expected back as its digits, without the plus or spaces.
		assertEquals("15550100", numbers.results[0].phoneNumber);
		assertEquals(1, plugin.get_phoneNumbersQueryService().GetTopPhoneNumbersByNumberOfMessages(AnyMessageType, AnyPOI, AnyTimeWindow, -1).results.length);
	}

	@Test
	public void positionFixesBecomeClustersWithVisitsThatThePointsOfInterestQueriesReturn() {
		FakeLocations locations = new FakeLocations();
		PositionLogger logger = new PositionLogger();
		logger.init(context, db);
		logger.start();
		long t = System.currentTimeMillis() - 86400000L;
		// Fixes 0, 1, 2 and 5 lie within 0.0001 degrees of each other and form one place; fixes 3
		// and 4 form a second.
		double[][] places = { { 47.6, -122.33 }, { 47.6001, -122.3301 }, { 47.6, -122.33 }, { 47.65, -122.3 }, { 47.65, -122.3 }, { 47.6001, -122.33 } };
		for (int i = 0; i < places.length; i++) {
			locations.fix(places[i][0], places[i][1], t + i * 1800000L);
		}
		// One more fix a minute after the sixth; only six entries are expected in the log read
		// back below.
		locations.fix(47.65, -122.3, t + 5 * 1800000L + 60000L);
		int logged = 0;
		for (PositionLogReader.PositionLocationFromFile log = PositionLogReader.getLocations(context); log.hasNext(); log.next()) {
			logged++;
		}
		assertEquals(6, logged);

		// The table is created directly because no charging plugin runs here; the seeded half hour
		// of charging starting at t falls in the first visit to the first place.
		DBUtil.create(db._database, "ChargingStateTable", DenaliContextEngineConstants.ChargingStateTableSchema);
		db._database.execSQL("INSERT INTO ChargingStateTable VALUES (1, " + t / 1000 + "), (0, " + (t / 1000 + 1800) + ")");
		VUInferenceEngine engine = new VUInferenceEngine();
		engine.init(context, db);
		assertTrue(engine.Run());
		PointsOfInterestQueryImpl query = new PointsOfInterestQueryImpl();
		query.init(context, db);
		PointsOfInterestQueryResult top = query.GetTopPointsOfInterest(AnyTimeWindow, 0, 3, -1);
		assertEquals(2, top.results.length);
		assertEquals(4, top.results[0].numPoints);
		// The four fixes average to 47.60005, -122.330025, within the 1e-4 tolerance of the values
		// checked.
		assertEquals(47.60005, top.results[0].Centroid.dLatitude, 1e-4);
		assertEquals(-122.33005, top.results[0].Centroid.dLongitude, 1e-4);
		assertArrayEquals(new int[] { 1800 }, ints("SELECT chargeTime FROM VUInferenceEngineClusters WHERE clusterId=" + top.results[0].id));
		PointOfInterestInfo.PointOfInterestVisit[] visits = query.getPointOfInterestVisits(top.results[0].id);
		assertEquals(2, visits.length);
		// Fixes 0 to 2, half an hour apart, make one visit spanning 3600 s, and fix 5 alone makes
		// the other, so the longer visit is 3600 s.
		assertEquals(3600, Math.max(visits[0].endTime - visits[0].startTime, visits[1].endTime - visits[1].startTime));
		// Fixes 3 and 4 are consecutive, so the second place has one visit.
		assertEquals(1, query.getPointOfInterestVisits(top.results[1].id).length);
		PointOfInterestInfo details = query.GetPointOfInterestDetails(new DenaliLocation(47.65, -122.3));
		// The place at 47.65, -122.3 holds fixes 3 and 4; its bounds must straddle that latitude.
		assertEquals(2, details.numPoints);
		assertTrue(details.Bounds.dTop > 47.65 && details.Bounds.dBottom < 47.65);
	}
}
