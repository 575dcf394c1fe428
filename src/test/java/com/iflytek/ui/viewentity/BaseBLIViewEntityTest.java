/*
 * Tests a list view entity base class through ExampleRingListActivity and its
 * ExampleRingListEntity, whose mItems, mLastEvent, mListView and mWaitDialog the tests read
 * directly. open() can put a user's account into the app config, then builds the activity and
 * waits until the entity has loaded two items from the server. Each test calls entity methods and
 * checks the server user's fields, toasts, dialogs, popup windows and started intents. Events the
 * entity reports arrive in mLastEvent, which awaitEvent polls. FakeContacts serves as the contacts
 * provider for the contact-ring test and records each ringtone update.
 */
package com.iflytek.ui.viewentity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.iflytek.control.dialog.RemindOpenBizDialog;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;
import com.iflytek.http.protocol.setorcancelenjoyuser.SetOrCancelEnjoyUserRequest;
import com.iflytek.ringhelper.R;
import com.iflytek.ringserver.RingServer;
import com.iflytek.ringserver.RingState;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.BizFixture;
import com.iflytek.ui.PayMonthlyCordovaActivity;
import com.iflytek.ui.RingDetailActivity;
import com.iflytek.ui.data.ContactsDataManager;
import com.iflytek.ui.helper.RingPathHelper;
import com.iflytek.ui.setring.SetSpecialRingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BaseBLIViewEntityTest {

	@Rule public final RingServer mServer = new RingServer();
	/**
	 * Stays null when open is given null, since no server user is created for a logged-out run.
	 */
	private RingState.User mUser;
	private ExampleRingListActivity mActivity;
	private ExampleRingListEntity mEntity;

	/** Logs the phone in as the app's login would (null stays logged out), then opens the example list page. */
	private void open(String phone) throws Exception {
		if (phone != null) {
			mUser = mServer.state().user(phone);
			// Only the account is set here, not the business info BizFixture.save writes, so tests
			// that need the full login call BizFixture.login afterwards.
			AppContext.getInstance().getConfigInfo().setAccountInfo(BizFixture.account(mUser));
		}
		mActivity = Robolectric.buildActivity(ExampleRingListActivity.class).setup().get();
		mEntity = mActivity.entity();
		// The list request finishes off the test thread; the tests then index the two loaded items
		// as 0 and 1.
		RingServer.await(() -> mEntity.mItems.size() == 2);
	}

	private RingResItem item(int i) {
		return mEntity.mItems.get(i);
	}

	private void awaitEvent(final String event) throws Exception {
		RingServer.await(() -> event.equals(mEntity.mLastEvent));
	}

	@Test
	public void clickPlaysTheStreamAndCachesItThenSecondClickStops() throws Exception {
		open("13800000001");
		String cache = RingPathHelper.getInstance().getPlayCachePath(item(0).getAudioUrl());
		// Media info is registered for the cache path plus ".tmp", the source expected to be
		// opened while the stream is still being cached; without it ShadowMediaPlayer cannot
		// prepare that source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cache + ".tmp"), new ShadowMediaPlayer.MediaInfo(3000, 0));
		mEntity.mListView.performItemClick(null, 0, 0);
		awaitEvent("started");
		assertTrue(new File(cache).exists());
		// The second click on the same row stops playback without a wait, so mLastEvent is checked
		// straight away.
		mEntity.mListView.performItemClick(null, 0, 0);
		assertEquals("stopped", mEntity.mLastEvent);
		assertNull(mEntity.getPlayer().getPlayingItem());
	}

	@Test
	public void setColorRingOpensTheBusinessFirstWhenTheUserLacksIt() throws Exception {
		open("13800000002");
		// A long click on row 0 starts setting the colour ring; this user has no ring business, so
		// a remind dialog comes first.
		mEntity.onItemLongClick(null, null, 0, 0);
		RingServer.await(() -> ShadowDialog.getLatestDialog() instanceof RemindOpenBizDialog);
		Dialog remind = ShadowDialog.getLatestDialog();
		assertTrue(remind.isShowing());
		remind.findViewById(R.id.sure_open_btn).performClick();
		Intent open = shadowOf(mActivity).getNextStartedActivityForResult().intent;
		assertEquals(PayMonthlyCordovaActivity.class.getName(), open.getComponent().getClassName());
		assertNull(mUser.colorRing);
		// the operator's page opened both businesses
		mUser.ringStatus = "1";
		mUser.monthStatus = "1";
		shadowOf(mActivity).receiveResult(open, Activity.RESULT_OK, new Intent());
		RingServer.await(() -> mUser.colorRing != null);
		assertEquals(item(0).getId(), mUser.colorRing.id);
	}

	@Test
	public void diyStatusReplyDoesNotFinishAnEarlierColourRingCheck() throws Exception {
		open("13800000012");
		BizFixture.login(mUser);
		mEntity.onItemLongClick(null, null, 0, 0);
		RingServer.await(() -> ShadowDialog.getLatestDialog() instanceof RemindOpenBizDialog);
		// Dismissing the remind dialog leaves that colour-ring check unfinished; the DIY status
		// reply that follows must not complete it.
		ShadowDialog.getLatestDialog().dismiss();
		// ring and DIY opened elsewhere; the DIY work's status check must not set the earlier ring
		mUser.ringStatus = "1";
		mUser.diyStatus = "1";
		mEntity.setDiyWorkColorRing(item(1));
		RingServer.await(() -> AppContext.getInstance().getConfigInfo().isDiyRingUser2());
		// The sleep and idle let any late reply or posted callback run before the check that no
		// colour ring was set.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertNull(mUser.colorRing);
	}

	@Test
	public void statusReplyAfterTheAccountIsGoneIsDropped() throws Exception {
		open("13800000013");
		BizFixture.login(mUser);
		mEntity.setDiyWorkColorRing(item(1));
		assertTrue(mEntity.mWaitDialog.isShowing());
		// The account is cleared while the DIY status request is pending; its reply is dropped,
		// but the wait dialog must still close.
		AppContext.getInstance().getConfigInfo().setAccountInfo(null);
		RingServer.await(() -> !mEntity.mWaitDialog.isShowing());
	}

	@Test
	public void setLocalRingDownloadsTheRingThenSetsTheAlarm() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		open("13800000003");
		// "1" picks the alarm, as the success toast shows; the ring is first downloaded into the
		// save directory under a name starting with its title.
		mEntity.setLocalRing("1", item(0));
		RingServer.await(() -> RuntimeEnvironment.getApplication().getString(R.string.set_alarm_success)
				.equals(ShadowToast.getTextOfLatestToast()));
		File[] files = new File(RingPathHelper.getInstance().getRingSaveDir()).listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().startsWith(item(0).getTitle()));
		assertTrue(Settings.System.getString(mActivity.getContentResolver(), Settings.System.ALARM_ALERT) != null);
	}

	@Test
	public void likeShareFollowAndCommentReachTheServer() throws Exception {
		open("13800000004");
		RingResItem ring = item(0);
		mEntity.requestLikeOrUnLike(ring.getId(), ring.getType(), true);
		awaitEvent("like");
		assertEquals(ring.getId(), mUser.likes.get(0).id);

		mEntity.requestShare(ring.getId(), ring.getType(), ring.getAudioUrl());
		awaitEvent("share");
		assertTrue(mUser.shares.contains(ring.getId()));

		RingState.User other = mServer.state().user("13900000009");
		// The second user only supplies the userId to follow; the entity sends the request against
		// the logged-in config.
		mEntity.setOrCancelEnjoyUser(new SetOrCancelEnjoyUserRequest(null, other.userId, true),
				AppContext.getInstance().getConfigInfo());
		awaitEvent("enjoy");
		assertTrue(mUser.enjoys.contains(other.userId));

		mEntity.addComment("d1", ring.getId(), "1", "好听");
		awaitEvent("comment");
		assertEquals("好听", mServer.state().comments.get(ring.getId()).get(0));
		// The wait dialog opened for the comment must be closed once the success event is
		// reported.
		assertFalse(mEntity.mWaitDialog.isShowing());
	}

	@Test
	public void loggedOutLikeAsksToLogInThenSendsTheLikeOnce() throws Exception {
		open(null);
		RingResItem ring = item(1);
		mEntity.requestLikeOrUnLike(ring.getId(), ring.getType(), true);
		BizFixture.loginInDialog(mServer, "13800000010");
		awaitEvent("like");
		// The like waits while logged out and is sent after the login; exactly one stored like
		// shows it was not sent twice.
		assertEquals(1, mServer.state().user("13800000010").likes.size());
		assertEquals(ring.getId(), mServer.state().user("13800000010").likes.get(0).id);
	}

	@Test
	public void refusedCommentClosesTheWaitDialogWithoutReportingSuccess() throws Exception {
		open("13800000005");
		mEntity.addComment("d1", item(0).getId(), "1", " ");
		// The wait dialog shows at once for a blank comment, then closes on the refusal with no
		// event reported and nothing stored.
		assertTrue(mEntity.mWaitDialog.isShowing());
		RingServer.await(() -> !mEntity.mWaitDialog.isShowing());
		assertNull(mEntity.mLastEvent);
		assertNull(mServer.state().comments.get(item(0).getId()));
	}

	@Test
	public void ringDetailByIdCarriesEachExtraUnderItsOwnName() throws Exception {
		open("13800000006");
		// Only workid, from_type, from_actid and from_actname are checked, and RingDetailActivity
		// must also build from the intent without throwing.
		mEntity.gotoRingDetailActivity("w1", "list", false, "act9", "夏日", "desc", -1, 0);
		Intent detail = shadowOf(mActivity).getNextStartedActivityForResult().intent;
		assertEquals(RingDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("w1", detail.getStringExtra("workid"));
		assertEquals("list", detail.getStringExtra("from_type"));
		assertEquals("act9", detail.getStringExtra("from_actid"));
		assertEquals("夏日", detail.getStringExtra("from_actname"));
		assertNotNull(Robolectric.buildActivity(RingDetailActivity.class, detail).setup().get());
	}

	@Test
	public void setMyWorkPhoneRingDownloadsThenSetsTheDefaultRing() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		open("13800000007");
		FriendsDymInfo dym = new FriendsDymInfo();
		dym.mWorkId = item(0).getId();
		dym.mName = item(0).getTitle();
		dym.mWorkType = item(0).getType();
		dym.mAudioUrl = item(0).getAudioUrl();
		mEntity.showSetMyWorkDialog(mEntity.mListView, dym);
		final PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.smw_phonering).performClick();
		// The second step of the popup appears asynchronously after the phone-ring choice;
		// choosing default then sets RINGTONE, shows the success toast and closes the popup
		// without a wait.
		RingServer.await(() -> popup.getContentView().findViewById(R.id.smw_second_step).getVisibility() == View.VISIBLE);
		popup.getContentView().findViewById(R.id.smw_default).performClick();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.set_ringring_success), ShadowToast.getTextOfLatestToast());
		assertFalse(popup.isShowing());
		assertNotNull(Settings.System.getString(mActivity.getContentResolver(), Settings.System.RINGTONE));
	}

	/** The phone's contacts: two people; remembers the ringtone each update sets. */
	public static class FakeContacts extends ContentProvider {
		/**
		 * Static so the test can read what the provider instance built by Robolectric recorded;
		 * keyed by the first selection argument, which the test reads as the contact id.
		 */
		static final Map<String, String> sRingtones = new HashMap<String, String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Returns the same two rows for any query, filling the requested columns by position;
			// a projection with other than three columns makes addRow throw
			// IllegalArgumentException.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { "1", "小王", "138-0000-1111" });
			c.addRow(new Object[] { "2", "小李", "+8613900002222" });
			return c;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Records the CUSTOM_RINGTONE value under args[0] and reports one row changed.
			sRingtones.put(args[0], values.getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
			return 1;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void setMyWorkContactRingReadsContactsAndSetsTheChosenOne() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
		open("13800000008");
		FriendsDymInfo dym = new FriendsDymInfo();
		dym.mWorkId = item(0).getId();
		dym.mName = item(0).getTitle();
		dym.mAudioUrl = item(0).getAudioUrl();
		mEntity.showSetMyWorkDialog(mEntity.mListView, dym);
		final PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.smw_phonering).performClick();
		RingServer.await(() -> popup.getContentView().findViewById(R.id.smw_second_step).getVisibility() == View.VISIBLE);
		popup.getContentView().findViewById(R.id.smw_contact).performClick();
		RingServer.await(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
		Intent special = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(SetSpecialRingActivity.class.getName(), special.getComponent().getClassName());
		assertEquals(2, ContactsDataManager.getInstance().getContacts().size());
		Activity page = Robolectric.buildActivity(SetSpecialRingActivity.class, special).setup().get();
		ListView list = (ListView) page.findViewById(R.id.special_ring_list);
		// The second contact's number is expected to show without its +86 prefix; checking row 1
		// and pressing OK must write the URI of the passed path for contact "2" only.
		assertEquals("小李 13900002222", list.getItemAtPosition(1));
		list.setItemChecked(1, true);
		page.findViewById(R.id.special_ring_ok).performClick();
		assertEquals(Uri.fromFile(new File(special.getStringExtra("path"))).toString(), FakeContacts.sRingtones.get("2"));
		assertFalse(FakeContacts.sRingtones.containsKey("1"));
	}
}
