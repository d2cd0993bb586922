package com.galmeto.base.comvm;

import android.app.Application;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;

import com.example.basebean.bean.LiveModel;
import com.quararen.frame.mvvm.architecture.BaseViewModel;

import java.io.Serializable;

/** Enters a live room: hands the room with its enter model to the observer. */
public class EnterRoomVm extends BaseViewModel {
    private final MutableLiveData<Wrap> entenModelLiveData = new MutableLiveData<>();
    private FragmentManager supportFM;

    public EnterRoomVm(Application application) {
        super(application);
    }

    public MutableLiveData<Wrap> getEntenModelLiveData() {
        return entenModelLiveData;
    }

    /** Where a room's dialogs show. */
    public FragmentManager getSupportFM() {
        return supportFM;
    }

    public void setSupportFM(FragmentManager supportFM) {
        this.supportFM = supportFM;
    }

    /** Enters the room of the host uid. TODO joined with the live module's EnterRoomVm */
    public void startEnterRoom(int uid) {
    }

    /** A room and the server's answer to entering it. */
    public static class Wrap {
        public final LiveModel liveModel;
        public final Serializable entenModel;

        Wrap(LiveModel liveModel, Serializable entenModel) {
            this.liveModel = liveModel;
            this.entenModel = entenModel;
        }
    }
}
