/*
 * Tests the audio panel of SceneSpotDetailsActivity in two modes. A spot with an MP3 guide plays
 * through Robolectric's ShadowMediaPlayer and is played, paused, seeked and destroyed. A spot
 * without one reads its introduction aloud with a moving progress bar. The main looper is paused,
 * so playback only moves when the test advances its clock with idleFor. A last test pins down
 * ShowTime's mm:ss format.
 */
package com.pelratix.maopingzhen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.pelratix.maopingzhen.http.HttpMain;
import com.pelratix.maopingzhen.ui.activity.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

public class SpotDetailTest extends AppTestBase {

	private static String text(SceneSpotDetailsActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Starts the screen with the spot's id and name as extras. It then waits until the player view
	 * becomes visible, since the tests need the player before they can act.
	 */
	private static ActivityController<SceneSpotDetailsActivity> open(String id, String name) throws Exception {
		Intent intent = new Intent(ApplicationData.globalContext, SceneSpotDetailsActivity.class)
				.putExtra("spot_bundle_id", id).putExtra("spot_bundle_name", name);
		ActivityController<SceneSpotDetailsActivity> c = Robolectric.buildActivity(SceneSpotDetailsActivity.class, intent)
				.setup();
		View player = c.get().findViewById(R.id.activity_scene_spot_view_player);
		waitFor(() -> player.getVisibility() == View.VISIBLE);
		return c;
	}

	/** The next time the player shows (its label is blanked first, so a stale one does not count). */
	private static void assertShows(SceneSpotDetailsActivity a, String time) throws Exception {
		TextView start = a.findViewById(R.id.view_music_tv_start);
		start.setText("");
		waitFor(() -> time.equals(start.getText().toString()));
	}

	/**
	 * Taps play and then moves the main looper's clock forward by ms. Tasks scheduled within that
	 * span run in order.
	 */
	private static void play(SceneSpotDetailsActivity a, long ms) {
		a.findViewById(R.id.view_music_img_player).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void spotShowsItselfAndPlaysPausesAndSeeksItsMp3() throws Exception {
		// Registers the guide's URL with a 125000 ms duration, so the end label reads 02:05 (125 s
		// is 2 min 5 s).
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://" + HttpMain.HOST_2 + "files/guide.mp3"),
				new ShadowMediaPlayer.MediaInfo(125000, 0));
		final MediaPlayer[] player = new MediaPlayer[1];
		// Keeps the MediaPlayer the screen creates, so its state can still be checked after the
		// screen is destroyed.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = mp);
		ActivityController<SceneSpotDetailsActivity> c = open("401.0", "崆峒山主峰");
		SceneSpotDetailsActivity a = c.get();
		assertEquals("崆峒山主峰", text(a, R.id.act_scene_spot_name));
		assertTrue(text(a, R.id.act_scene_spot_content).startsWith("崆峒山主峰马鬃山"));
		assertEquals(2, ((LinearLayout) ((HorizontalScrollView) a.findViewById(R.id.public_banner_item)).getChildAt(0))
				.getChildCount());
		assertEquals("02:05", text(a, R.id.view_music_tv_end));
		play(a, 65000);
		// 65000 ms of playback shows as 01:05.
		assertShows(a, "01:05");
		a.findViewById(R.id.view_music_img_pause).performClick();
		// Ten seconds while paused leave the label at 01:05.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertShows(a, "01:05");
		SeekBar bar = a.findViewById(R.id.view_music_seekbar);
		// For the MP3 the bar's progress is in milliseconds: 30000 shows as 00:30 once the drag
		// ends.
		bar.setProgress(30000);
		a.onStopTrackingTouch(bar);
		assertShows(a, "00:30");
		c.destroy();
		// Destroying the screen releases the player, which the shadow reports as END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());

		// destroyed while playing: progress already queued finds the player gone
		c = open("401.0", "崆峒山主峰");
		play(c.get(), 1000);
		// Lets a little real time pass before destroy. The final idle() then runs whatever is
		// still queued, and the test only requires that this does not throw.
		Thread.sleep(300);
		c.destroy();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void spotWithoutMp3ReadsItsIntroductionWithProgress() throws Exception {
		SceneSpotDetailsActivity a = open("402.0", "弹筝峡").get();
		assertEquals("弹筝峡水流击石，声如弹筝，峡谷两岸峭壁林立。", text(a, R.id.act_scene_spot_content));
		View pause = a.findViewById(R.id.view_music_img_pause);
		play(a, 500);
		// For the spoken introduction, the labels and the bar follow the reading's own progress,
		// not an MP3's length.
		assertEquals("00:05", text(a, R.id.view_music_tv_end));
		assertEquals("00:02", text(a, R.id.view_music_tv_start));
		assertEquals(2191, ((SeekBar) a.findViewById(R.id.view_music_seekbar)).getProgress());
		pause.performClick();
		// Five seconds paused leave the start label unchanged at 00:02.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("00:02", text(a, R.id.view_music_tv_start));
		// After resuming, five seconds finish the reading. The start label reaches 00:05 and the
		// pause button is hidden again.
		play(a, 5000);
		assertEquals("00:05", text(a, R.id.view_music_tv_start));
		assertEquals(View.GONE, pause.getVisibility());
	}

	@Test
	public void showTimeIsMinutesAndSecondsWithHoursDropped() {
		SceneSpotDetailsActivity a = new SceneSpotDetailsActivity();
		assertEquals("00:00", a.ShowTime(999));
		assertEquals("00:59", a.ShowTime(59999));
		assertEquals("01:05", a.ShowTime(65000));
		assertEquals("59:59", a.ShowTime(3599000));
		assertEquals("02:05", a.ShowTime(3725000));
	}
}
