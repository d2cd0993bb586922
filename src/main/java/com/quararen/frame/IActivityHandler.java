package com.quararen.frame;

import android.app.Activity;

public interface IActivityHandler {
    Activity getActivityContext();
}
