/*
 * A view model that turns a room into an enter answer. startEnterRoom(LiveModel) asks LiveReposity
 * using the host uid, room id, current user id and order number. It then posts the room and the
 * answer together as a Wrap to entenModelLiveData. startEnterRoom(int) first fetches the room
 * through UserReposity and then takes the same path. On any error only a toast is shown and
 * nothing is posted.
 */
package com.galmeto.base.comvm;

import android.app.Application;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;

import com.example.basebean.bean.EntenModel;
import com.example.basebean.bean.LiveModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.live.LiveReposity;
import com.galmeto.base.service.user.UserReposity;
import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.quararen.toast.ToastUtil;

/** Enters a live room: asks the server and hands the room with its enter model to the observer. */
public class EnterRoomVm extends BaseViewModel {
    private final MutableLiveData<Wrap> entenModelLiveData = new MutableLiveData<>();

    public EnterRoomVm(Application application) {
        super(application);
    }

    public MutableLiveData<Wrap> getEntenModelLiveData() {
        return entenModelLiveData;
    }

    public void startEnterRoom(LiveModel liveModel) {
        // setValue throws when called off the main thread, so this stream must deliver its result
        // on the main thread.
        getRepo(LiveReposity.class).getEntenModel(liveModel.getHost().getUid(), liveModel.getAvRoomId(), "",
                UserInfoManager.getUserId(), String.valueOf(liveModel.getOrder_num()), "0")
                .subscribe(entenModel -> entenModelLiveData.setValue(new Wrap(liveModel, entenModel)),
                        e -> ToastUtil.show(getApplication(), e.getMessage()));
    }

    /** Where a room's dialogs show. */
    private FragmentManager supportFM;

    /**
     * Stored only for callers; nothing in this class reads it.
     */
    public FragmentManager getSupportFM() {
        return supportFM;
    }

    public void setSupportFM(FragmentManager supportFM) {
        this.supportFM = supportFM;
    }

    /** Enters the room of the host uid. */
    public void startEnterRoom(int uid) {
        // Chains into the LiveModel overload, so both entry paths end in the same Wrap post and
        // share the same error toast.
        getRepo(UserReposity.class).enterlive(uid)
                .subscribe(room -> startEnterRoom(room), e -> ToastUtil.show(getApplication(), e.getMessage()));
    }

    /** A room and the server's answer to entering it. */
    public static class Wrap {
        public final LiveModel liveModel;
        public final EntenModel entenModel;

        /**
         * Package-private, so only code in this package can build a Wrap.
         */
        Wrap(LiveModel liveModel, EntenModel entenModel) {
            this.liveModel = liveModel;
            this.entenModel = entenModel;
        }
    }
}
