package com.zalsavo.gojira.core.service.request;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.qualcomm.denali.contextEngineService.ContactsPluginImpl;
import com.qualcomm.denali.contextEngineService.DenaliContextEngineService;
import com.qualcomm.denali.cxsinterface.AndroidBrowserHistoryQueryInterface;
import com.qualcomm.denali.cxsinterface.ApplicationsQueryResult.AppsQueryResultRecord;
import com.qualcomm.denali.cxsinterface.PhoneNumbersQueryInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * What the rules are matched against: the device's apps, and the context engine's queries.
 */
public final class ProfileRequest {

    private final DenaliContextEngineService service;

    public ProfileRequest(final DenaliContextEngineService serviceIn) {
        service = serviceIn;
    }

    public PackageManager getPackageManager() {
        // This is resolved through the service's context on every call.
        return service.getContext().getPackageManager();
    }

    /** The installed apps; the package manager gives no launches or time used. */
    public List<AppsQueryResultRecord> getApps() {
        // The list is rebuilt on every call, with one record per installed package.
        final List<AppsQueryResultRecord> apps = new ArrayList<AppsQueryResultRecord>();
        for (final PackageInfo info : getPackageManager().getInstalledPackages(0)) {
            final AppsQueryResultRecord app = new AppsQueryResultRecord();
            // The package name fills processName, so app rules match package names.
            app.processName = info.packageName;
            // Every record is marked installed, so in RuleEvaluator every matching app adds 1
            // whatever the value name.
            app.isCurrentlyInstalled = true;
            apps.add(app);
        }
        return apps;
    }

    /** Null while the context engine's contacts plugin is not running. */
    public PhoneNumbersQueryInterface getPhoneNumbers() {
        // The plugin is looked up by class name and cast to ContactsPluginImpl.
        final ContactsPluginImpl plugin = (ContactsPluginImpl) service.getPlugin(ContactsPluginImpl.class.getName());
        return plugin != null ? plugin.get_phoneNumbersQueryService() : null;
    }

    /** Null until a context engine plugin serves the browser history: the engine has none. */
    public AndroidBrowserHistoryQueryInterface getBrowserHistory() {
        return null;
    }
}
