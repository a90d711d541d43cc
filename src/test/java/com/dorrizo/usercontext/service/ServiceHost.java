package com.dorrizo.usercontext.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.internal.core.ContentServiceFactory;
import com.dorrizo.usercontext.privateapi.BackwardsCompatibleProcessorFactoryHidingPlace;
import com.dorrizo.usercontext.privateapi.InternalContextConnectorFactory;
import com.qualcomm.denali.contextEngineService.DenaliContextEngineService;
import com.ralrelix.android.task.TaskExecutor;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.ServiceContainer;
import com.zalsavo.faar.service.util.UserContextProperties;

/**
 * Plays Android's part for tests: binding the context engine or the main service hands out their
 * binders, as the platform does on a device, and the process-wide singletons start afresh.
 */
public final class ServiceHost {

    /**
     * Classes whose static object fields hold the process-wide singletons that reset() clears.
     */
    private static final Class<?>[] SINGLETONS = { ServiceContainer.class, ContentServiceFactory.class,
            BackwardsCompatibleProcessorFactoryHidingPlace.class, InternalContextConnectorFactory.class };

    private ServiceHost() {
    }

    /**
     * Forgets the singletons a test in this process built, and cancels its container's jobs: one of them still
     * running would otherwise set its alarm with the shared pending intent and cancel the next test's.
     */
    public static void reset() throws ReflectiveOperationException {
        for (Class<?> type : SINGLETONS) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Final fields are skipped because they cannot be reassigned, and primitive fields
                // because they cannot hold null.
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    // The container is read before its field is cleared, so its jobs can be
                    // cancelled first.
                    if (field.get(null) instanceof ServiceContainer) {
                        // Fields are read by name: renaming jobScheduler, jobExecutor or handler
                        // breaks this only when it runs.
                        TaskExecutor jobs = (TaskExecutor) read(read(field.get(null), "jobScheduler"), "jobExecutor");
                        jobs.cancelAll();
                        // a job still running ends here, and then finds no job to set an alarm for
                        shadowOf(((Handler) read(jobs, "handler")).getLooper()).idle();
                    }
                    field.set(null, null);
                }
            }
        }
    }

    /**
     * Only finds fields declared on the object's own class, not inherited ones.
     */
    private static Object read(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * For tests of the context engine alone: its location factory binds the main service, which is
     * then refused, as on a device without it.
     */
    public static void withoutMainService(Application app) {
        shadowOf(app).declareActionUnbindable(new UserContextProperties(app).getContextServiceAction());
    }

    /** Binding the context engine hands out an engine running in this process. */
    public static void hostEngine(Application app) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, DenaliContextEngineService.class),
                new ComponentName(app, DenaliContextEngineService.class),
                new DenaliContextEngineService().startWithoutService(app));
    }

    /** Creates the main service as the platform does and lets a bind to its action reach its binder. */
    public static ServiceController<GimbalService> startMainService(Application app) throws ReflectiveOperationException {
        // Reset first, so the service created below builds new singletons instead of finding the
        // last test's.
        reset();
        ServiceController<GimbalService> controller = Robolectric.buildService(GimbalService.class);
        // The package makes the intent explicit, which Android requires for binding a service.
        Intent intent = new Intent(new UserContextProperties(app).getContextServiceAction()).setPackage(app.getPackageName());
        // the binder is handed out before onCreate, when onBind would still give none
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, GimbalService.class), controller.get().new GimbalBinder());
        // the engine binds the main service from its own thread as soon as it runs
        hostEngine(app);
        // onCreate runs only now, after the binder and the engine are in place.
        return controller.create();
    }

    /** A callback that records a success ("enabled" for none) or a failure's code into results. */
    public static <T> Callback<T> recordInto(final List<Object> results) {
        return new Callback<T>() {
            @Override
            public void success(T value) {
                // Success with no value is recorded as "enabled"; a failure is recorded as its
                // code alone.
                results.add(value == null ? "enabled" : value);
            }

            @Override
            public void failure(int code, String message) {
                results.add(code);
            }
        };
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked once more after the deadline, so a condition met on the last pass is not
        // reported as a timeout.
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Both callback kinds, awaited while the main looper runs. */
    public static final class Result<T> implements Callback<T>, ServiceCallback<T> {
        private final CountDownLatch done = new CountDownLatch(1);
        /**
         * Not volatile: the latch's countDown and await make these writes visible to the waiting
         * thread.
         */
        private T value;
        private int errorCode;

        @Override
        public void success(T result) {
            value = result;
            done.countDown();
        }

        @Override
        public void failure(int code, String message) {
            errorCode = code;
            done.countDown();
        }

        private void waitDone() throws InterruptedException {
            // At most 200 × 50 ms = 10 s, running the main looper each pass so callbacks posted
            // there are delivered.
            for (int i = 0; i < 200 && done.getCount() > 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                done.await(50, TimeUnit.MILLISECONDS);
            }
            assertEquals(0, done.getCount());
        }

        public T await() throws InterruptedException {
            waitDone();
            // await fails the test when a failure with a non-zero code came in.
            assertEquals(0, errorCode);
            return value;
        }

        public int awaitFailure() throws InterruptedException {
            waitDone();
            // Returns 0 when the call succeeded.
            return errorCode;
        }
    }
}
