/*
 * Routes one-to-one extra messages from the IM middle layer to a single static AbnormityListener.
 * It picks the callback by the message's user action code and passes the message text unchanged.
 * setListener must run before any message arrives, because onC2cExtraMsg calls the listener field
 * directly.
 */
package com.example.basebean;

import com.example.basebean.bean.im.BaseIMMElem;
import com.example.basebean.bean.im.msg.IMMessage;
import com.im.libim.IMMiddleInterface;
import com.im.libim.iminterface.IMC2cExtraMsgLister;

/** Hands the IM's system pushes (custom messages by user action, JSON text) to the listener. */
public class AbnirmityListenerImp implements IMC2cExtraMsgLister {
    /**
     * User action codes matched in onC2cExtraMsg; a message with any other code is ignored.
     */
    public static final int REFRESH_COS = 90, WAP_LOGIN = 91, PROHIBITED = 92, MONEY_ANIMATION = 93;
    /**
     * The one object registered with IMMiddleInterface. Because listener is static, every delivery
     * goes to the most recently set listener.
     */
    private static final AbnirmityListenerImp instance = new AbnirmityListenerImp();
    private static AbnormityListener listener;

    public static void setListener(AbnormityListener listener) {
        AbnirmityListenerImp.listener = listener;
        IMMiddleInterface.addC2cExtraMsgListener(instance);
    }

    @Override
    public void onC2cExtraMsg(IMMessage<BaseIMMElem> msg) {
        String text = msg.getBaseIMMessageBean().getText();
        // Example: a user action of 92 reaches onAccountProhibited with the message text.
        switch (msg.getBaseIMMessageBean().getUserAction()) {
            case REFRESH_COS: listener.onRefreshCos(text); break;
            case WAP_LOGIN: listener.normalWaplogin(text); break;
            case PROHIBITED: listener.onAccountProhibited(text); break;
            case MONEY_ANIMATION: listener.onMoneyAnimation(text); break;
        }
    }
}
