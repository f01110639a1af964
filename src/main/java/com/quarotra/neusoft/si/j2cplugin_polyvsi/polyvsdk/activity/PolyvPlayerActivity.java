// Stands in for the Polyv SDK's player screen: there is no video engine here, so the screen only
// names the video and, when it closes, reports the position it was asked to start from.
package com.quarotra.neusoft.si.j2cplugin_polyvsi.polyvsdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.quarotra.neusoft.si.j2cplugin_polyvsi.manager.PolyvAgent;
import com.quarotra.neusoft.si.j2cplugin_polyvsi.manager.PolyvManager;
import com.quarotra.neusoft.si.j2cplugin_polyvsi.manager.ReportBean;

public class PolyvPlayerActivity extends Activity {

    public enum PlayMode {
        landScape, portrait
    }

    private String vid;
    private int position;

    /**
     * Packs every argument as an extra under its parameter name; onCreate reads back only vid,
     * position and title.
     */
    public static Intent newIntent(boolean isplayed, int position, String title, Context context, PlayMode playMode,
                                   String vid, int bitrate, boolean startNow) {
        Intent intent = new Intent(context, PolyvPlayerActivity.class);
        intent.putExtra("isplayed", isplayed);
        intent.putExtra("position", position);
        intent.putExtra("title", title);
        // Stored by enum name, so playMode must not be null.
        intent.putExtra("playMode", playMode.name());
        intent.putExtra("vid", vid);
        intent.putExtra("bitrate", bitrate);
        intent.putExtra("startNow", startNow);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vid = getIntent().getStringExtra("vid");
        // Defaults to 0 when the caller gave no position.
        position = getIntent().getIntExtra("position", 0);
        TextView textView = new TextView(this);
        // The screen shows only the title and a note that the player is unavailable, so nothing
        // here advances position.
        textView.setText(getIntent().getStringExtra("title") + "\n视频播放器不可用");
        setContentView(textView);
    }

    @Override
    protected void onDestroy() {
        PolyvAgent agent = PolyvManager.getAgent();
        if (agent != null) {
            // Runs before super.onDestroy, and only when PolyvManager has an agent. It reports the
            // start position unchanged, with duration 0.
            agent.onReported(new ReportBean(vid, position, 0));
        }
        super.onDestroy();
    }
}
