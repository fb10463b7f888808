package signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tickaroo.common.config.callback.ITikLoginCallback;
import com.tickaroo.common.http.api.TickarooApiProvider;
import com.tickaroo.common.http.auth.TikUserManagerProvider;

import java.util.Map;

/**
 * Stand-in for the sign-in service, which is not rebuilt here: a screen that asks for the user's
 * name and signs in against the API server (POST login). The user that the server answers is set
 * in the user manager; the result goes to the after-login callback.
 */
public class SignInActivity extends AppCompatActivity {
    private static ITikLoginCallback.ITikAfterLoginCallback afterLogin;

    /**
     * The login callback that the application sets: it opens this screen.
     */
    public static class LoginCallback implements ITikLoginCallback {
        @Override
        public void onLoginCalled(Activity activity, Map<String, Object> params, ITikAfterLoginCallback afterLoginCallback) {
            afterLogin = afterLoginCallback;
            activity.startActivity(new Intent(activity, SignInActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Sign in");
        EditText name = new EditText(this);
        name.setHint("Name");
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        TextView error = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        layout.addView(name);
        layout.addView(signIn);
        layout.addView(error);
        setContentView(layout);

        signIn.setOnClickListener(v -> TickarooApiProvider.getSingleton(this).login(name.getText().toString().trim()).subscribe(user -> {
            TikUserManagerProvider.getSingleton(this).setUser(user);
            report(true);
            finish();
        }, e -> error.setText(e.getMessage())));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        report(false);
    }

    private static void report(boolean success) {
        if (afterLogin != null) {
            ITikLoginCallback.ITikAfterLoginCallback callback = afterLogin;
            afterLogin = null;
            callback.onLoginResult(success);
        }
    }
}
