package apm.rio.photomaster;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import apache.rio.kluas_base.bean.LoginBean;
import apm.rio.photomaster.bean.BaseModel;
import apm.rio.photomaster.net.api.LoginApi;
import apm.rio.photomaster.net.bean.LoginParams;
import apm.rio.photomaster.net.callback.ApiObserver;
import app.stub.backend.BackendServer;
import app.util.AppPrefs;

/** Shared steps of the account tests: wait for the backend's answers, sign in through LoginApi. */
public final class AccountTesting {

    private AccountTesting() {
    }

    /** Runs the main looper until the condition holds (answers come from the backend's thread). */
    public static void await(BooleanSupplier condition) {
        // Ten-second limit: the wait fails the test rather than hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling runs posted main-thread work; the short sleep gives the backend's thread time
            // to answer.
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle once the condition holds, so work posted along with the answer also runs.
        shadowOf(getMainLooper()).idle();
    }

    /** Signs in by phone at the backend stand-in and stores the account as the login screen does. */
    public static LoginBean login(String mobile) {
        BackendServer.start();
        LoginParams params = new LoginParams();
        params.setMobile(mobile);
        AtomicReference<BaseModel<LoginBean>> answer = new AtomicReference<>();
        LoginApi.login(params, new ApiObserver<BaseModel<LoginBean>>() {
            @Override
            public void onNext(BaseModel<LoginBean> model) {
                answer.set(model);
            }
        });
        await(() -> answer.get() != null);
        AppPrefs.saveLoginInfo(answer.get().getData());
        return answer.get().getData();
    }

    /**
     * The view with that id must be a TextView.
     */
    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
