/*
 * Acts as a host game for the SDK. Each lifecycle callback, plus onNewIntent and onActivityResult,
 * calls super and then the matching JqGame static method. Each public action method calls the
 * JqGame API directly. Every answer the SDK gives, through result(), the exit listener or the
 * switch-account listener, becomes a line via show(), which records it, appends it to the
 * on-screen text and prints it. Tests read results to check which callbacks arrived and in what
 * order.
 */
package com.belvenor.jqgamesdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.belvenor.jqgamesdk.bean.cp.LoginInfo;
import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.bean.cp.RoleInfo;
import com.belvenor.jqgamesdk.common.JqGame;
import com.belvenor.jqgamesdk.result.IResult;
import com.belvenor.jqgamesdk.result.OnExitListener;
import com.belvenor.jqgamesdk.result.SwitchAccountListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game: a host Activity that only calls JqGame and shows what comes back.
 */
public class ExampleGameActivity extends Activity {
    /**
     * The callback lines in arrival order. The list is public so tests can read and clear it.
     */
    public final List<String> results = new ArrayList<>();
    /**
     * Created in onCreate, so show must not be called before the activity is created.
     */
    private TextView logView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logView = new TextView(this);
        setContentView(logView);
        // The SDK is told of the activity after its content view is set. A later switch-account
        // logout is then recorded as "switchAccount onLogout".
        JqGame.onCreate(this);
        JqGame.setSwitchAccountListener(new SwitchAccountListener() {
            @Override
            public void onLogout() {
                show("switchAccount onLogout");
            }
        });
    }

    public void init() {
        // The explicit type argument fixes result's generic type to the IResult<String> that init
        // expects.
        JqGame.init(this, this.<String>result("init"));
    }

    public void login() {
        JqGame.login(this, this.<LoginInfo>result("login"));
    }

    public void pay(PaymentInfo paymentInfo) {
        JqGame.pay(this, paymentInfo, this.<String>result("pay"));
    }

    public void switchAccount() {
        JqGame.switchAccount();
    }

    public void logout() {
        JqGame.logout();
    }

    public void commitRoleInfo(RoleInfo roleInfo) {
        JqGame.commitRoleInfo(roleInfo);
    }

    public void exit() {
        JqGame.exit(this, new OnExitListener() {
            @Override
            public void onExit() {
                show("exit onExit");
            }
        });
    }

    /**
     * Builds a callback that prefixes each line with the call name. For example, init success
     * gives "init onSuccess " plus the message, login success gives "login onSuccess uid=" plus
     * the uid, and a pay failure gives "pay onFail " plus the code.
     */
    private <T> IResult<T> result(final String call) {
        return new IResult<T>() {
            @Override
            public void onSuccess(T t) {
                // LoginInfo is shown by its uid only. Any other value is appended in its string
                // form, so a null shows as "null".
                show(call + " onSuccess " + (t instanceof LoginInfo ? "uid=" + ((LoginInfo) t).getUid() : t));
            }

            @Override
            public void onFail(String failCode) {
                show(call + " onFail " + failCode);
            }
        };
    }

    /**
     * Records, displays and prints each line. Only results is read by the tests.
     */
    public void show(String line) {
        results.add(line);
        logView.append(line + "\n");
        System.out.println("[example game] " + line);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Like every lifecycle method below, this calls super before passing the activity to the
        // SDK.
        JqGame.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JqGame.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JqGame.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        JqGame.onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        JqGame.onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JqGame.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JqGame.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request and result codes and the data are passed on unchanged, and the SDK logs the
        // codes.
        JqGame.onActivityResult(this, requestCode, resultCode, data);
    }
}
