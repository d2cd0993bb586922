/*
 * Holds the current LoginModel in one shared instance and notifies a single listener each time it
 * is replaced, including when it is set to null.
 */
package com.example.basebean;

import com.example.basebean.bean.LoginModel;

/**
 * The login of this app's user, and who is told when it changes.
 */
public class UserInfoBean {
    public static final UserInfoBean instance = new UserInfoBean();

    public interface Listener {
        void onLoginModelChanged(LoginModel loginModel);
    }

    private LoginModel loginModel;
    /**
     * Only one listener is kept: setting another replaces the previous one, and setting null stops
     * notifications.
     */
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setLoginModel(LoginModel loginModel) {
        // The model is stored before notifying, so a listener that calls getLoginModel sees the
        // new value.
        this.loginModel = loginModel;
        if (listener != null) {
            listener.onLoginModelChanged(loginModel);
        }
    }

    public static LoginModel getLoginModel() {
        return instance.loginModel;
    }

    public static int getUid() {
        // Returns -1 while no LoginModel is held, which is distinct from any uid the model itself
        // carries.
        return instance.loginModel == null ? -1 : instance.loginModel.getUid();
    }
}
