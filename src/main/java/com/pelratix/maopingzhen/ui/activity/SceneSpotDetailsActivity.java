/*
 * Shows one scenic spot's details and narrates it, either by streaming an mp3 with MediaPlayer or
 * by reading the introduction text aloud with the iFlytek SpeechSynthesizer. onCreate reads the
 * spot id and name from the intent extras, creates both engines, binds the views and requests the
 * details; setUiDate then picks the source, and isVoice routes every later play, pause and seek to
 * that source. For audio, a background thread posts a message every 100 ms and the handler copies
 * the player position to the seek bar and time label. For text, onSpeakProgress scales an
 * estimated duration by the reported percent. onDestroy clears isRun and releases both engines.
 */
package com.pelratix.maopingzhen.ui.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.pelratix.maopingzhen.R;
import com.pelratix.maopingzhen.bean.SpotBean;
import com.pelratix.maopingzhen.http.HttpMain;
import com.pelratix.maopingzhen.http.Result;
import com.pelratix.maopingzhen.ui.manager.MyDebugManager;
import com.pelratix.maopingzhen.ui.manager.MyGlobalManager;
import com.pelratix.maopingzhen.ui.scroview.banner.view.GuoBannerScrollerView;
import com.pelratix.maopingzhen.utils.Tools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 景点详情
 *  ==科大讯飞Api使用点==
 *  一：初始化对象参数
 *  二：初始化手机媒介播放器,设置播放完成,播放异常（网络问题）,缓冲监听,加载音频完成
 *  三：初始化相关控件
 *  四：注册相关点击事件
 *  五：请求网络数据,设置UI界面数据,根据播放媒介加载声音文件
 *  六：点击事件,播放媒介,暂停媒介,暂停科大讯飞
 *  七：Handler中显示界面相关数据
 *  八：科大讯飞相关方法
 */
public class SceneSpotDetailsActivity extends BaseActivity implements SynthesizerListener, InitListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener
{
	//科大讯飞对象
	private SpeechSynthesizer mTszer;

	private TextView mTv_Name;
	private TextView mTv_Content;
	private TextView mTv_TitleName;
	private TextView mTv_StartTime;
	private TextView mTv_EndTime;

	private ImageView mImg_Player;
	private ImageView mImg_Pause;
	private ImageView mImg_TitleBack;
	private GuoBannerScrollerView mBanner;
	private SeekBar mSeekBar;
	private ScrollView mScroView;
	private LinearLayout mLiner_ViewPlayerMain;

	//要转成语音的文本
	private String mStrVoice;
	/**
	 * First entry of the spot's audio list; it is played only if it ends with ".mp3".
	 */
	private String mStrUrlVoice;
	/**
	 * Created in initVoiceSet and released and set to null in onDestroy, which is why upUiView
	 * checks it for null.
	 */
	private MediaPlayer mediaPlayer;

	private Bundle mBundle;
	private String mStr_Name;
	private String mStr_Id;
	private List<String> mDataVoice;
	/**
	 * Request parameters for getWeb; cleared before each request so only partyId is sent.
	 */
	private Map<String, String> mKeyValues = new HashMap<String, String>();

	/**
	 * 在线合成发音人
	 */
	private String voicer = "xiaoyan";
	// true,标记科大讯飞朗读已开始
	private boolean isPlayer = false;
	// 标记播放来源是音频文件，还是文本
	private boolean isVoice = false;
	// 标记音频进度刷新线程是否已启动；播放完成时清除，线程随之结束
	private volatile boolean isFirst = false;
	// 由于文本长度，计算文本播放去的总时间
	private float mTextDurtion = 0;
	/**
	 * Cleared in onDestroy so the progress thread's loop ends; volatile because that thread reads
	 * it.
	 */
	private volatile boolean isRun = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Extras are read before initView, which puts the name into both titles. initVoiceSet runs
		// before initData because the response may call prepareVoice on mediaPlayer.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scene_spot_details);
		mBundle = this.getIntent().getExtras();
		// Without extras, the id and name stay null, and the request is sent with a null partyId.
		if (mBundle != null)
		{
			// 通过地区项，里面捆绑数据
			mStr_Id = mBundle.getString("spot_bundle_id");
			mStr_Id = Tools.getSubString(mStr_Id, ".");
			mStr_Name = mBundle.getString("spot_bundle_name");
		}
		initVoiceSet();
		initView();
		initData();
		registerListener();
	}

	private void initVoiceSet()
	{
		// The activity is its own InitListener, but onInit is empty, so the init result is
		// ignored.
		mTszer = SpeechSynthesizer.createSynthesizer(this, this);
		// 本地化的播放 的 初始化对象
		mediaPlayer = new MediaPlayer();
		// The activity handles completion, error, buffering and prepared events itself; only the
		// completion and prepared handlers change any state.
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnPreparedListener(this);
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelratix.maopingzhen.ui.activity.BaseActivity#initView()
	 */
	@Override
	protected void initView()
	{
		mTv_TitleName = (TextView) this.findViewById(R.id.title_tv_name);
		mImg_TitleBack = (ImageView) this.findViewById(R.id.title_back_iv);
		mTv_Name = (TextView) this.findViewById(R.id.act_scene_spot_name);
		mTv_Content = (TextView) this.findViewById(R.id.act_scene_spot_content);
		mTv_TitleName.setText(mStr_Name);
		mTv_Name.setText(mStr_Name);
		mScroView = (ScrollView) this.findViewById(R.id.activity_scene_spot_detail_scrollview);
		mScroView.smoothScrollTo(0, 0);
		mBanner = (GuoBannerScrollerView) this.findViewById(R.id.public_banner_item);
		mBanner.setLayoutParams(Tools.getBannerLayou(this));
		mLiner_ViewPlayerMain = (LinearLayout) this.findViewById(R.id.activity_scene_spot_view_player);
		mImg_Player = (ImageView) this.findViewById(R.id.view_music_img_player);
		mImg_Pause = (ImageView) this.findViewById(R.id.view_music_img_pause);
		mTv_StartTime = (TextView) this.findViewById(R.id.view_music_tv_start);
		mTv_EndTime = (TextView) this.findViewById(R.id.view_music_tv_end);
		mSeekBar = (SeekBar) this.findViewById(R.id.view_music_seekbar);
		// Of the seek bar callbacks, only onStopTrackingTouch acts.
		mSeekBar.setOnSeekBarChangeListener(this);
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelratix.maopingzhen.ui.activity.BaseActivity#registerListener()
	 */
	@Override
	protected void registerListener()
	{
		mImg_TitleBack.setOnClickListener(this);
		mImg_Player.setOnClickListener(this);
		mImg_Pause.setOnClickListener(this);
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelratix.maopingzhen.ui.activity.BaseActivity#initData()
	 */
	@Override
	protected void initData()
	{
		getWeb();
	}

	/**
	 * 设置景区详情界面数据
	 */
	private void setUiDate(SpotBean info)
	{
		// A null bean leaves the text and the controls untouched.
		if (info != null)
		{
			// banner轮播图
			mBanner.setDates(info.getImgUrl());
			mStrVoice = info.getIntroduction();
			mDataVoice = info.getAudioUrl();
			if (mDataVoice != null && mDataVoice.size() > 0)
			{
				// 取出其中一个来进行相关播放
				mStrUrlVoice = mDataVoice.get(0);
			}
			// Example: a first URL ending in ".mp3" selects the audio path. An empty list, a
			// ".wav" URL or ".MP3" (endsWith is case-sensitive) falls to the text path if the
			// introduction is non-empty. If neither applies, no controls are shown.
			if (!Tools.isEmpty(mStrUrlVoice) && mStrUrlVoice.endsWith(".mp3"))
			{
				// 播放音频文件
				isVoice = true;
				// 加载文件
				prepareVoice(mStrUrlVoice);
			} else if (!Tools.isEmpty(mStrVoice))
			{
				// In text mode the controls are shown at once; in audio mode they appear only in
				// onPrepared.
				isVoice = false;
				// 朗读文本内容，显示播放控件
				mLiner_ViewPlayerMain.setVisibility(View.VISIBLE);
			}
			// 设置文本信息
			mTv_Content.setText(mStrVoice);
		}
	}

	private void prepareVoice(String url)
	{
		try
		{
			// reset returns the player to its idle state, the only state in which setDataSource is
			// accepted.
			mediaPlayer.reset();
			// 设置音频数据源
			mediaPlayer.setDataSource(url);
		} catch (Exception e)
		{
			e.printStackTrace();
			// Without a source the player cannot prepare, so the controls stay hidden.
			return;
		}
		// 异步去加载我们的音频，文件，流
		mediaPlayer.prepareAsync();
	}

	@Override
	public void onClick(View v)
	{
		int tag = v.getId();
		switch (tag)
		{
			case R.id.title_back_iv :
				this.finish();
				break;
			case R.id.view_music_img_player :
				if (isVoice)
				{
					// 播放音频
					onResumeVoice();
				} else
				{
					// isPlayer is true from a successful startSpeaking until onCompleted, so a tap
					// after the text finishes starts it again from the beginning.
					if (!isPlayer)
					{
						// 开始朗读，朗读完成后需再次点击重新开始
						onPlayerVoice(mStrVoice);
					} else
					{
						// 继续朗读
						onResumeVoice();
					}
				}
				// The pause icon is shown even if playback or speech did not actually start.
				mImg_Pause.setVisibility(View.VISIBLE);
				break;
			case R.id.view_music_img_pause :
				onPauseVoice();
				mImg_Pause.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * 网路请求
	 */
	private void getWeb()
	{
		mKeyValues.clear();
		mKeyValues.put("partyId", mStr_Id);
		HttpMain.getSpotDetails(mKeyValues, new Response.Listener<Result<List<SpotBean>>>()
		{
			@Override
			public void onResponse(Result<List<SpotBean>> response)
			{
				if (response != null)
				{
					// Ret 1 means success, and the detail object is read from the "soptDetail"
					// entry. Ret 11010 and every other code only show the server message, and only
					// in debug builds.
					if (response.getRet() == 1)
					{
						SpotBean info = response.getData("soptDetail", new TypeToken<SpotBean>()
						{
						});
						setUiDate(info);
					} else if (response.getRet() == 11010)
					{
						if (MyDebugManager.IS_DEBUG_TEST)
						{
							Tools.showToast(response.getMsg(), true);
						}
					} else
					{
						if (MyDebugManager.IS_DEBUG_TEST)
						{
							Tools.showToast(response.getMsg(), true);
						}
					}
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				// Network errors are only reported as a toast in debug builds; the screen keeps
				// its layout defaults.
				if (error != null)
				{
					if (MyDebugManager.IS_DEBUG_TEST)
					{
						Tools.showToast(error.getMessage(), true);
					}
				}
			}
		});
	}

	/**
	 * 销毁操作
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// isRun is cleared first so the progress thread stops posting. The player is then set to
		// null so any messages still queued find no player.
		isRun = false;
		if (mediaPlayer != null)
		{
			if (mediaPlayer.isPlaying())
			{
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (mTszer != null)
		{
			if (mTszer.isSpeaking())
			{
				mTszer.stopSpeaking();
			}
			mTszer.destroy();
			mTszer = null;
		}
	}

	/**
	 * 朗读
	 */
	private void onPlayerVoice(String strVoice)
	{
		if (!Tools.isEmpty(strVoice))
		{
			// Parameters are reapplied before every start, since setParam first clears all earlier
			// ones.
			setParam();
			int code = mTszer.startSpeaking(strVoice, this);
			// startSpeaking returns 0 on success; on any other code isPlayer stays false and the
			// seek bar is not set up.
			if (code != 0)
			{
				Tools.showToast("语音合成失败,错误码: " + code, false);
			} else
			{
				// 已开始朗读标识
				isPlayer = true;
				// 计算文本播放时间，以适应进度条
				mTextDurtion = (float) (strVoice.length() * 0.249) * 1000;
				// 设置进度条的最大值
				mSeekBar.setMax((int) mTextDurtion);
				mTv_EndTime.setText(ShowTime((int) mTextDurtion));
			}
		}
	}

	// 播放音频
	private void onResumeVoice()
	{
		if (isVoice)
		{
			if (mediaPlayer != null)
			{
				mediaPlayer.start();
				// 避免重复启动进度刷新线程
				if (!isFirst)
				{
					isFirst = true;
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							// The thread polls every 100 ms and posts message 1 until playback
							// completes or the screen is destroyed. The handler runs upUiView on the
							// thread that built it, the main thread, because views and the player
							// may only be touched there.
							while (isRun && isFirst)
							{
								handler.sendEmptyMessage(1);
								try
								{
									Thread.sleep(100);
								} catch (InterruptedException e)
								{
									// An interrupt is only logged, and the loop keeps running
									// while both flags stay set.
									e.printStackTrace();
								}
							}
						}
					}).start();
				}
			}
		} else
		{
			if (mTszer != null)
			{
				// resumeSpeaking is called only while the synthesizer reports it is speaking, so a
				// tap with no speech session does nothing.
				if (mTszer.isSpeaking())
				{
					mTszer.resumeSpeaking();
				}
			}
		}
	}

	// 暂停播放
	private void onPauseVoice()
	{
		if (isVoice)
		{
			// The player is paused only while it is playing, which avoids calling pause in an
			// unprepared or completed state.
			if (mediaPlayer != null && mediaPlayer.isPlaying())
			{
				mediaPlayer.pause();
			}
		} else
		{
			if (mTszer != null)
			{
				if (mTszer.isSpeaking())
				{
					mTszer.pauseSpeaking();
				}
			}
		}
	}

	/**
	 * Every message, whatever its what value, triggers a UI refresh.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			upUiView();
		}
	};

	/**
	 * 更改界面数据
	 */
	private void upUiView()
	{
		// Messages still queued when the screen is destroyed find the player released.
		if (mediaPlayer == null)
		{
			return;
		}
		// 获取播放音频的当前时间
		mTv_StartTime.setText(ShowTime(mediaPlayer.getCurrentPosition()));
		// getCurrentPosition is in ms, matching the seek bar max that onPrepared sets from
		// getDuration.
		mSeekBar.setProgress(mediaPlayer.getCurrentPosition());
	}

	public String ShowTime(int time)
	{
		// Converts ms to "mm:ss", and minutes wrap at 60. Example: 125300 ms gives 125 s, which is
		// 2 min 5 s, so "02:05". 3725000 ms (62 min 5 s) also gives "02:05".
		int totalSeconds = time / 1000;
		int minute = totalSeconds / 60;
		int second = totalSeconds % 60;
		minute = minute % 60;
		return String.format("%02d:%02d", minute, second);
	}

	/**
	 * 参数设置
	 */
	private void setParam()
	{
		// 清空参数
		mTszer.setParameter("params", null);
		// 根据合成引擎设置相应参数
		mTszer.setParameter("engine_type", "cloud");
		// 设置在线合成发音人
		mTszer.setParameter("voice_name", voicer);
		// 设置合成语速
		mTszer.setParameter("speed", "50");
		// 设置合成音调
		mTszer.setParameter("pitch", "50");
		// 设置合成音量
		mTszer.setParameter("volume", "50");
		// 设置播放器音频流类型
		mTszer.setParameter("stream_type", "3");
		// 设置播放合成音频打断音乐播放
		mTszer.setParameter("request_audio_focus", "true");
		// 设置音频保存格式
		mTszer.setParameter("audio_format", "wav");
		// 设置合成音频保存路径
		mTszer.setParameter("tts_audio_path", MyGlobalManager.KTROOT + "/tts.wav");
	}

	/**
	 * 朗读初始化监听
	 */
	@Override
	public void onInit(int code)
	{
	}

	/**
	 * 朗读缓存进度监听
	 */
	@Override
	public void onBufferProgress(int percent, int beginPos, int endPos, String info)
	{
	}

	/**
	 * 朗读完成
	 */
	@Override
	public void onCompleted(SpeechError error)
	{
		// Resetting isPlayer makes the next play tap start reading again. The error argument and
		// the seek bar position are left as they are.
		isPlayer = false;

		mImg_Pause.setVisibility(View.GONE);
	}

	/**
	 * 该回调用于实验特性返回结果，除系统特性外，其他参数含义自定义
	 */
	@Override
	public void onEvent(int eventType, int value1, int value2, Bundle extras)
	{
	}

	/**
	 * 开始朗读
	 */
	@Override
	public void onSpeakBegin()
	{
	}

	/**
	 * 暂停播放
	 */
	@Override
	public void onSpeakPaused()
	{
	}

	/**
	 * 朗读进度监听
	 */
	@Override
	public void onSpeakProgress(int percent, int beginPos, int endPos)
	{
		// Maps the percent reported by the synthesizer onto the estimated duration. Example: an
		// estimate of 49800 ms at 50 % gives 24900 ms, shown as "00:24".
		float currentTime = mTextDurtion * percent / 100;
		mSeekBar.setProgress((int) currentTime);
		mTv_StartTime.setText(ShowTime((int) currentTime));
	}

	/**
	 * 朗读继续播放
	 */
	@Override
	public void onSpeakResumed()
	{
	}

	/**
	 * 音频媒介初始监听
	 */
	@Override
	public void onPrepared(MediaPlayer mp)
	{
		// Duration is in ms, and the controls become visible only once the audio is ready to play.
		mSeekBar.setMax(mediaPlayer.getDuration());
		mTv_EndTime.setText(ShowTime(mediaPlayer.getDuration()));
		mLiner_ViewPlayerMain.setVisibility(View.VISIBLE);
	}

	// 缓冲监听
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent)
	{
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		// Returning false makes MediaPlayer call onCompletion after an error, which clears isFirst
		// and hides the pause icon.
		return false;
	}

	// 音频播放完成监听
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		// Clearing isFirst ends the refresh thread's loop; the seek bar keeps its last position.
		isFirst = false;

		mImg_Pause.setVisibility(View.GONE);
	}

	// 滑动监听改变
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
	}

	// 开始滑动
	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	// 停止滑动
	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		// Seeking applies only to audio; in text mode a drag moves the bar but does not change the
		// speech.
		if (isVoice)
		{
			mediaPlayer.seekTo(seekBar.getProgress());
		}
	}
}
