/*
 * Full-screen player for a game video, started for a result through open. onCreate picks one
 * source in order: the assets copy under game, then the file in the preload directory, then the
 * URL on MainActivity.mGameDomain; with none it closes at once. Playback starts when async
 * preparation finishes, and every exit goes through close, which sets the result code and
 * finishes.
 */
package com.evvatec.mxhdw.mi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.modo.driverlibrary.preload.PreloadUtil;

import java.io.File;
import java.io.IOException;

/**
 * 播放游戏视频：先 assets/game 下的资源，再预加载目录下载好的文件，最后网络地址。
 * 结果码：1 播放完毕，0 无法播放，-1 中途关闭
 */
public class PlayGameVideoActivity extends Activity implements SurfaceHolder.Callback {
    private MediaPlayer mPlayer;

    public static void open(Activity activity, boolean isResExists, boolean isNetworkExists, boolean isSdExists, String path) {
        Intent intent = new Intent(activity, PlayGameVideoActivity.class);
        intent.putExtra("isResExists", isResExists);
        intent.putExtra("isNetworkExists", isNetworkExists);
        intent.putExtra("isSdExists", isSdExists);
        intent.putExtra("path", path);
        // The result comes back to the caller under request code 16641.
        activity.startActivityForResult(intent, 16641);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_game_video);
        ((SurfaceView) findViewById(R.id.video_sv)).getHolder().addCallback(this);
        Intent intent = getIntent();
        String path = intent.getStringExtra("path");
        mPlayer = new MediaPlayer();
        // Preparation is asynchronous below, so start runs from the prepared callback rather than
        // right after prepareAsync.
        mPlayer.setOnPreparedListener(MediaPlayer::start);
        mPlayer.setOnCompletionListener(mp -> close(1));
        // Returning true marks the error as handled, so no completion callback follows and close
        // runs once, with 0.
        mPlayer.setOnErrorListener((mp, what, extra) -> {
            close(0);
            return true;
        });
        // 与 MainActivity.downloadVideoFile 的保存位置一致
        File preloadFile = new File(PreloadUtil.preloadPath + MainActivity.mGameDomain.replace("://", "/") + path);
        try {
            if (intent.getBooleanExtra("isResExists", false)) {
                // The asset name is "game" plus path, e.g. /v/a.mp4 opens game/v/a.mp4.
                AssetFileDescriptor afd = getAssets().openFd("game" + path);
                mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // The caller owns the descriptor; closing it once setDataSource has returned is
                // allowed.
                afd.close();
            } else if (intent.getBooleanExtra("isSdExists", false) || preloadFile.isFile()) {
                mPlayer.setDataSource(preloadFile.getPath());
            } else if (intent.getBooleanExtra("isNetworkExists", false)) {
                // Streams from the game domain joined directly with path.
                mPlayer.setDataSource(MainActivity.mGameDomain + path);
            } else {
                close(0);
                return;
            }
            mPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            close(0);
        }
    }

    private void close(int result) {
        setResult(result);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default finish, which would return RESULT_CANCELED, that is 0, and read as
        // unplayable.
        close(-1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mPlayer is created before any close call in onCreate, so it is non-null here on every
        // exit path.
        mPlayer.release();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Attaches the display once the surface exists, which may be before or after preparation
        // completes.
        mPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
