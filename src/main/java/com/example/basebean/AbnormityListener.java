/*
 * Callbacks for the four pushed actions that AbnirmityListenerImp dispatches, each receiving the
 * message's raw text.
 */
package com.example.basebean;

/** The IM's system pushes to the signed-in user (JSON contents). */
public interface AbnormityListener {
    void onRefreshCos(String content);

    void normalWaplogin(String content);

    void onAccountProhibited(String content);

    void onMoneyAnimation(String content);
}
