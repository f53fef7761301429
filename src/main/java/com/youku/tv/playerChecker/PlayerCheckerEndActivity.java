package com.youku.tv.playerChecker;

import android.app.Activity;
import android.os.Bundle;

import com.yunos.tv.yingshi.boutique.R;

/**
 * The page the player check ends on, once every item is judged: it says the check is done;
 * back leaves it.
 */
public class PlayerCheckerEndActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_checker_end);
    }
}
