package com.dorrizo.usercontext.privateapi.permission;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalsavo.faar.service.user.UserDeletionListener;
import com.dorrizo.usercontext.ConnectorPermissionChangeListener;
import com.dorrizo.usercontext.internal.core.ContentServiceFactory;
import com.dorrizo.usercontext.privateapi.PrivateCoreConnector;
import com.dorrizo.usercontext.privateapi.util.CorePermissionProcessor;
import com.dorrizo.usercontext.privateapi.util.PrivacyControlNotifier;
import com.dorrizo.usercontext.protocol.AppNotEnabledException;
import com.dorrizo.usercontext.protocol.ContextConnectorError;
import com.dorrizo.usercontext.protocol.NoPermissionException;

/**
 * Keeps track of a user enabled/disabled feature permission.  If the User App permission is
 * disabled, this permission is overridden and is therefore disabled.
 * Only user enabled and app enabled features with both be true to return an enabled
 * state for the feature.
 */
public class   PermissionProcessor implements UserDeletionListener {
    public static final String FAAR_PREFS_NAME = "FaarPrefs";
    protected final SharedPreferences sharedPreferences;
    private final String preferenceKey;
    protected CorePermissionProcessor corePermissionProcessor;
    protected PrivacyControlNotifier notifier = new PrivacyControlNotifier();


    /**
     * Construct a PermissionProcessor
     *
     * @param context    the context
     * @param permissionKey the preference key holding this permission
     */
    public PermissionProcessor(Context context, String permissionKey) {
        preferenceKey = permissionKey;
        sharedPreferences = context.getSharedPreferences(FAAR_PREFS_NAME, Context.MODE_PRIVATE);
        // Field initializers run before the constructor body, so permissionListener is already set
        // when it is registered here.
        ContentServiceFactory.getPermissionNotifier().addConnectorPermissionChangeListener(permissionListener);
        corePermissionProcessor = (new PrivateCoreConnector(context)).getCorePermissionProcessor();
    }

    /**
     * Respond if the user permission is changed
     */
    protected void subscriptionPermissionChanged() {
        // A core permission change is forwarded only while this feature's own stored permission is
        // on. If the user turned the feature off, the combined state stays false, so listeners are
        // not told.
        if (isMyPermissionEnabled()) {
            notifyChange(isEnabled());
        }
    }

    private ConnectorPermissionChangeListener permissionListener = new ConnectorPermissionChangeListener() {

        @Override
        public void permissionChanged(Boolean state) {
            subscriptionPermissionChanged();
        }

    };

    /**
     * Add a permission change listener
     */
    public void addPermissionChangeListener(ConnectorPermissionChangeListener listener) {
        notifier.addListener(listener);
    }

    /**
     * Remove a permission change listener
     */
    public void removePermissionChangeListener(ConnectorPermissionChangeListener listener) {
        notifier.removeListener(listener);
    }

    /**
     * is it enabled feature
     */
    public boolean isEnabled() {
        // Both the core subscription and this feature's stored preference must be true.
        return (corePermissionProcessor.isEnabled() && isMyPermissionEnabled());
    }

    public boolean isMyPermissionEnabled() {
        boolean defaultPermission = getDefaultPermission();
        // When the key is absent, the value comes from getDefaultPermission(). That is true here,
        // so a new user, or one after userDeleted(), counts as enabled.
        return sharedPreferences.getBoolean(preferenceKey, defaultPermission);
    }

    public void setPermission(boolean enabled) {

        // Compares against the effective value, default included. Setting true on an absent key
        // therefore writes nothing and notifies no one.
        if (isMyPermissionEnabled() == enabled) {
            return;
        }
        SharedPreferences.Editor e = sharedPreferences.edit();
        e.putBoolean(preferenceKey, enabled);
        e.commit();
        // Listeners receive the combined isEnabled() result, as on a subscription change.
        notifyChange(isEnabled());
    }

    protected void notifyChange(boolean enabled) {
        notifier.notifyListeners(enabled);
    }

    @Override
    public void userDeleted() {
        SharedPreferences.Editor e = sharedPreferences.edit();
        // Removing the key restores the default value. No listeners are notified.
        e.remove(preferenceKey);
        e.commit();
    }

    /**
     * Subclasses override this to choose the state used while the key is absent.
     */
    protected boolean getDefaultPermission() {
        return true;
    }

    public void checkPermission() throws AppNotEnabledException, NoPermissionException {
        // An app that is not enabled throws AppNotEnabledException before the feature permission
        // is checked.
        corePermissionProcessor.checkAppEnabled();
        if (!isEnabled()) {
            throw new NoPermissionException(ContextConnectorError.NO_PERMISSION);
        }
    }


}
