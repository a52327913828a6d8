/*
 * Records microphone audio to a WAV file, runs it through AiSound with the chosen voice type into
 * a second WAV file, and lets the user play, delete or save that result as a SaveModel row. Each
 * button click is stored in mClickedView while a video ad plays, and fragmentAdClose then runs the
 * real action. The shared state is mNormalPath (the raw recording) and tempAudioPath (the
 * processed result). Starting a recording clears the result, the save callback fills both paths, a
 * voice change reprocesses the raw file, and saving deletes the raw file and clears both paths.
 */
package screen.mengzhu.circle.fragment;

import android.Manifest;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.quexin.pickmedialib.FileUtils;
import com.quexin.pickmedialib.PickerMediaContract;
import com.quexin.pickmedialib.PickerMediaParameter;

import io.microshow.aisound.AiSound;

import screen.mengzhu.circle.App;
import screen.mengzhu.circle.R;
import screen.mengzhu.circle.activty.DubbingActivity;
import screen.mengzhu.circle.activty.ProductActivity;
import screen.mengzhu.circle.ad.AdFragment;
import screen.mengzhu.circle.entity.SaveModel;
import screen.mengzhu.circle.entity.TransformTypeModel;
import screen.mengzhu.circle.util.MyPermissionsUtils;
import screen.mengzhu.circle.util.ThisUtils;
import screen.mengzhu.circle.view.PersonDialog;
import screen.mengzhu.circle.view.TypeTextView;

import tech.oom.idealrecorder.IdealRecorder;
import tech.oom.idealrecorder.StatusListener;

public class Tab2Frament extends AdFragment implements PersonDialog.PersonClickListener {


    @BindView(R.id.qib_record)
    QMUIAlphaTextView qib_record;
    @BindView(R.id.tvTime)
    Chronometer tvTime;
    @BindView(R.id.iv_person)
    ImageView iv_person;
    @BindView(R.id.tv_name)
    TypeTextView tv_name;
    @BindView(R.id.tv_describe)
    TypeTextView tv_describe;
    @BindView(screen.idit.recording.R.id.qib_play)
    QMUIAlphaImageButton qib_play;


    /**
     * Path of the unprocessed recording. It is set when recording starts and again when the file
     * is saved, and change() reprocesses it under a new voice; saving deletes the file and sets
     * this to null.
     */
    private String mNormalPath;
    /**
     * The action is delayed until the ad closes, so the last clicked view is kept here. A second
     * click before then replaces it.
     */
    private View mClickedView;
    private IdealRecorder.RecordConfig mRecordConfig;
    private IdealRecorder mIdealRecorder;
    private MediaPlayer mPlayer;
    /**
     * Voice type code passed to AiSound, taken from the selected TransformTypeModel.
     */
    private int type;
    /**
     * Output of the voice processing. Null or empty means there is nothing to play, delete or
     * save, and each of those actions shows a toast instead.
     */
    private String tempAudioPath;

    /**
     * Set only by the recorder's start and stop callbacks, so it is still false between record()
     * and the recorder's own start report.
     */
    private boolean isRecordStart = false;
    /**
     * True while playback is meant to be running; the play button uses it to choose between
     * starting and pausing.
     */
    private boolean isAudioStart = false;

    /**
     * Registered in onAttach because AndroidX requires result launchers to be registered before
     * the fragment is created; launching later from a click is then allowed.
     */
    ActivityResultLauncher<PickerMediaParameter> pickerMeida;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab2;
    }


    @Override
    protected void init() {
        initIdealRecorder();
        initView();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        pickerMeida = registerForActivityResult(new PickerMediaContract(), resutl -> {
            // A cancelled pick does nothing; otherwise only the first picked item's path goes to
            // DubbingActivity.
            if (resutl.isPicker()) {
                DubbingActivity.Companion.show(mContext, resutl.getResultData().get(0).getPath());
            }
        });
    }


    private void initView() {
        //默认
        TransformTypeModel model = ThisUtils.getVoiceType().get(0);
        tv_name.setText(model.name);
        tv_describe.setText(model.describe);
        iv_person.setImageResource(model.icon);
        type = model.type;

        qib_play.setSelected(false);
    }

    /**
     * The recorder reports its state here, and these callbacks drive the record button, the
     * chronometer and isRecordStart.
     */
    private StatusListener statusListener = new StatusListener() {
        @Override
        public void onStartRecording() {
            qib_record.setText("结束录音");
            isRecordStart = true;
            qib_record.setSelected(true);
            // Setting the base to the current time makes the chronometer count from zero for each
            // recording.
            tvTime.setBase(SystemClock.elapsedRealtime());
            tvTime.start();
        }

        @Override
        public void onStopRecording() {
            qib_record.setText("录音结束");
            isRecordStart = false;
            qib_record.setSelected(false);
            tvTime.getBase();
            tvTime.stop();
        }

        @Override
        public void onRecordError(int code, String error) {

        }

        @Override
        public void onFileSaveSuccess(String recordFilePath) {
            Log.d("=====", "onFileSaveSuccess: " + recordFilePath);
            showLoading("处理中，请稍后...");
            // The output path is created before the async call so the callback stores the same
            // path it wrote to.
            String path = getSavePath();
            AiSound.saveSoundAsync(recordFilePath, path, type, new AiSound.IAiSoundListener() {
                @Override
                public void onFinish(String input, String output, int errorCode) {
                    // The callback can arrive off the main thread, so UI and field updates are
                    // posted back to it, through the activity kept at creation, since the fragment
                    // may be detached by then.
                    mActivity.runOnUiThread(() -> {
                        hideLoading();
                        tempAudioPath = path;
                        mNormalPath = recordFilePath;
                    });
                }

                @Override
                public void onError(String message) {
                    // On failure only the loading view goes away, so tempAudioPath keeps its
                    // earlier value, which is null after a new recording began.
                    mActivity.runOnUiThread(() -> {
                        hideLoading();
                    });
                }
            });

        }

        @Override
        public void onFileSaveFailed(String error) {

        }
    };


    private void initIdealRecorder() {
        // The recorder is one shared instance; this sets only the audio format and limits, and
        // record() adds the listener and file path for each take.
        mIdealRecorder = IdealRecorder.getInstance();
        // Microphone, 22050 Hz, mono, 16-bit PCM.
        mRecordConfig = new IdealRecorder.RecordConfig(MediaRecorder.AudioSource.MIC,
                22050, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        mIdealRecorder.setRecordConfig(mRecordConfig).setMaxRecordTime(20000).setVolumeInterval(200);
    }


    @OnClick({R.id.qib_dubbing, R.id.qib_voice, R.id.qib_sure, R.id.qib_delete, R.id.qib_change, R.id.qib_product, screen.idit.recording.R.id.qib_play, R.id.qib_record})
    public void onClick(View view) {
        // Every listed button first shows a video ad. The real action runs later in
        // fragmentAdClose, which reads this view's id.
        mClickedView = view;
        showVideoAd();
    }

    private void showChoosePerson() {
        new PersonDialog(mContext).setPersonClickListener(this).show();
    }

    /**
     * Does nothing when no player exists. Releasing the player and setting it to null makes the
     * next play create a fresh one.
     */
    private void stopAudio() {
        if (mPlayer != null) {
            qib_play.setSelected(false);
            isAudioStart = false;
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void deleteAudio() {
        // Deleting is refused while recording, because that recording's processed result has not
        // arrived yet.
        if (isRecordStart) {
            showToast(mContext, "正在录音，请您稍后再试");
            return;
        }
        if (TextUtils.isEmpty(tempAudioPath)) {
            showToast(mContext, "没有可以删除的配音");
            return;
        }
        // Only the processed file is removed, so mNormalPath survives and a later voice change can
        // still produce a new result from it.
        FileUtils.delFile(tempAudioPath);
        tempAudioPath = null;
        tvTime.post(() -> {
            showSuccessTip(tvTime, "删除成功");
        });
    }


    //播放音频
    private void play() {
        // Toggles playback. Pausing keeps the player, but the next press goes through stopAudio
        // and playAudio, so playback starts again from the beginning rather than resuming.
        if (!isAudioStart) {
            if (isRecordStart) {
                showToast(mContext, "正在录音，请您稍后再试");
                return;
            }
            if (TextUtils.isEmpty(tempAudioPath)) {
                showToast(mContext, "请您先配音吧");
                return;
            }
            // Releases a paused or finished player before the new one starts.
            stopAudio();
            playAudio(tempAudioPath);
            isAudioStart = true;
        } else {
            tvTime.stop();
            mPlayer.pause();
            isAudioStart = false;
        }
        // For a new start this marks the button as playing at once, before the async prepare
        // finishes.
        qib_play.setSelected(isAudioStart);
    }

    /**
     * Prepares the file asynchronously and keeps the loading view up until the prepared callback
     * starts playback and the chronometer. If an exception is thrown, the loading view is hidden
     * and the player is left unstarted.
     */
    private void playAudio(String path) {
        showLoading("");
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mPlayer.reset();
            mPlayer.setDataSource(path);  //音频文件地址
            mPlayer.prepareAsync();  //设置为异步方式
            mPlayer.setOnPreparedListener((mediaPlayer) -> {
                hideLoading();
                mPlayer.start();
                qib_play.setSelected(true);
                tvTime.setBase(SystemClock.elapsedRealtime());
                tvTime.start();
            });
            mPlayer.setLooping(false);
        } catch (Exception e) {
            e.printStackTrace();
            hideLoading();
        }
        // When playback ends, the state is reset so the next press of the play button starts
        // playback again.
        mPlayer.setOnCompletionListener(mediaPlayer -> {
            Log.d("tag", "播放完毕");
            qib_play.setSelected(false);
            isAudioStart = false;
            tvTime.stop();
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPlayer != null) {
            mPlayer.pause();
            tvTime.stop();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }

        if (mIdealRecorder != null) {
            mIdealRecorder.stop();
        }
    }

    private void record() {
        // The listener and output path must be set before start; mNormalPath is set now so it
        // names the file the recorder is writing.
        mIdealRecorder.setStatusListener(statusListener);
        String path = getSavePath();
        mIdealRecorder.setRecordFilePath(path);
        mNormalPath = path;
        mIdealRecorder.start();
    }


    @Override
    protected void fragmentAdClose() {
        tvTime.post(() -> {
            switch (mClickedView.getId()) {
                case R.id.qib_dubbing:      //添加配音
                    // After the storage permission is granted, the media picker opens for videos;
                    // its result arrives in the callback registered in onAttach.
                    MyPermissionsUtils.requestPermissionsTurn(requireActivity(), new MyPermissionsUtils.HavePermissionListener() {
                        @Override
                        public void havePermission() {
                            pickerMeida.launch(new PickerMediaParameter()
                                    .video().requestCode(1));
                        }
                    }, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                    break;
                case R.id.qib_change:           //变声
                    showChoosePerson();
                    break;
                case R.id.qib_product:          //制作
                    ProductActivity.show(getContext(), SaveModel.VIDEO);
                    break;
                case screen.idit.recording.R.id.qib_play:            //播放
                    play();
                    break;
                case R.id.qib_delete:          //删除配音
                    deleteAudio();
                    break;
                case R.id.qib_voice:          //配音
                    ProductActivity.show(getContext(), SaveModel.AUDIO);
                    break;
                // The record button toggles. Starting clears the previous result and stops
                // playback, so an old result can't be played or saved against a new take. Stopping
                // first halts any playback, then the recorder, which then calls onStopRecording
                // and onFileSaveSuccess.
                case R.id.qib_record:         //录音
                    MyPermissionsUtils.requestPermissionsTurn(requireActivity(), () -> {
                        if (!isRecordStart) {
                            tempAudioPath = null;
                            stopAudio();
                            record();
                        } else {
                            if (mPlayer != null && mPlayer.isPlaying()) {
                                stopAudio();
                            }
                            mIdealRecorder.stop();
                        }
                    }, Manifest.permission.RECORD_AUDIO, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                    break;
                case R.id.qib_sure:    //完成
                    // Leaving here ends only the posted Runnable, so the toast is the only effect.
                    if (TextUtils.isEmpty(tempAudioPath)) {
                        showToast(mContext, "没有可以保存的配音");
                        return;
                    }
                    tvTime.post(() -> {
                        showSuccessTip(tvTime, "保存成功");
                    });
                    // The saved row stores the processed file with the current voice name as its
                    // title. The raw file is then deleted and both paths cleared, so a second
                    // press finds nothing to save.
                    SaveModel saveModel = new SaveModel();
                    saveModel.type = SaveModel.AUDIO;
                    saveModel.path = tempAudioPath;
                    saveModel.title = tv_name.getText().toString();

                    saveModel.save();
                    if (mNormalPath != null) {
                        FileUtils.delFile(mNormalPath);
                        mNormalPath = null;
                    }
                    tempAudioPath = null;
                    break;
            }
        });
    }

    @Override
    public void change(TransformTypeModel model) {
        tv_name.setText(model.name);
        tv_describe.setText(model.describe);
        iv_person.setImageResource(model.icon);
        type = model.type;
        String path = getSavePath();
        // The deleted file's path is cleared, so play and save wait for the new result.
        if (tempAudioPath != null) {
            FileUtils.delFile(tempAudioPath);
            tempAudioPath = null;
        }
        if (mNormalPath != null) {
            showLoading("处理中，请稍后...");
            AiSound.saveSoundAsync(mNormalPath, path, type, new AiSound.IAiSoundListener() {
                @Override
                public void onFinish(String input, String output, int errorCode) {
                    mActivity.runOnUiThread(() -> {
                        hideLoading();
                        tempAudioPath = path;
                    });
                }

                @Override
                public void onError(String message) {
                    mActivity.runOnUiThread(Tab2Frament.this::hideLoading);
                }
            });

        }
    }

    public String getSavePath() {
        // Each call creates a random file name in the app's download directory, so the raw
        // recording and its processed output never share a path.
        return App.getContext().getDownloadPath() + "/" + FileUtils.getRandomFileName() + ".wav";
    }


}
