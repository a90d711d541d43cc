package com.dorrizo.usercontext.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import com.dorrizo.usercontext.internal.core.ContentServiceFactory;
import com.dorrizo.usercontext.privateapi.BackwardsCompatibleProcessorFactoryHidingPlace;
import com.dorrizo.usercontext.privateapi.InternalContextConnectorFactory;
import com.qualcomm.denali.contextEngineService.DenaliContextEngineService;
import com.zalsavo.faar.service.ServiceContainer;
import com.zalsavo.faar.service.util.UserContextProperties;

/**
 * Plays Android's part for tests: binding the context engine or the main service hands out their
 * binders, as the platform does on a device, and the process-wide singletons start afresh.
 */
public final class ServiceHost {

    private static final Class<?>[] SINGLETONS = { ServiceContainer.class, ContentServiceFactory.class,
            BackwardsCompatibleProcessorFactoryHidingPlace.class, InternalContextConnectorFactory.class };

    private ServiceHost() {
    }

    /** Forgets the singletons an earlier test in this process built. */
    public static void reset() throws IllegalAccessException {
        for (Class<?> type : SINGLETONS) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** Binding the context engine hands out an engine running in this process. */
    public static void hostEngine(Application app) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, DenaliContextEngineService.class),
                new ComponentName(app, DenaliContextEngineService.class),
                new DenaliContextEngineService().startWithoutService(app));
    }

    /** Creates the main service as the platform does and lets a bind to its action reach its binder. */
    public static ServiceController<GimbalService> startMainService(Application app) throws IllegalAccessException {
        reset();
        ServiceController<GimbalService> controller = Robolectric.buildService(GimbalService.class);
        Intent intent = new Intent(new UserContextProperties(app).getContextServiceAction()).setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, GimbalService.class), controller.get().onBind(intent));
        // the engine binds the main service from its own thread as soon as it runs
        hostEngine(app);
        return controller.create();
    }
}
