package com.obbenia.utils;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A watch that only notes each message that reaches it, as "path=payload". */
public class RecordingListener extends WearableListenerService {

    public final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        messages.add(messageEvent.getPath() + "=" + new String(messageEvent.getData()));
    }
}
