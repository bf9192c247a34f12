/*
 * Drives the app's sign-in screens under Robolectric against the test server: password login,
 * registration with a texted code and a region chosen in SelectInfoActivity, WeChat authorisation
 * answers fed to WXEntryActivity, phone binding, and the share popup. Tests build activities, fill
 * fields through type(), click buttons, then read the outcome from CacheHelper keys such as
 * is_logined and id, from toasts and dialogs, and from the next started intent. freshAppState
 * clears the user and the static GlobalApplication fields before every test, so WeChat state from
 * one test cannot satisfy another's waits. Server replies are awaited with waitFor, then later()
 * advances the main looper one second so the posted move to the next screen runs; assertStarted
 * only works after both.
 */
package com.bratato.hengyang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bratato.dialog.AlertDialogRewrite;
import com.bratato.hengyang.activity.wxapi.WXEntryActivity;
import com.bratato.hengyang.activity.wxapi.WXShareUtils;
import com.bratato.hengyang.popupwin.PopupWinOnClickService;
import com.bratato.hengyang.popupwin.SelectSharePopupWin;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.valmevik.util.CacheHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;



/** Jobs 3 and 4: login, registration, WeChat sign-in with phone binding, sharing. */
public class LoginTest extends ServerTestBase {

	/**
	 * Expected toast text both for the WeChat login button and for sharing to a friend, since the
	 * test device has no WeChat installed.
	 */
	private static final String NOT_INSTALLED = "您手机尚未安装微信，请安装后再登录";

	/** A sign-in reply as the server gives it for volunteer 4, here without the organisation count. */
	private static final String REPLY = "{\"result\":\"1\",\"msg\":\"登录成功\",\"level\":\"\",\"from_my_help_count\":\"0\","
			+ "\"to_my_help_count\":\"0\",\"region_chargers\":\"0\",\"volunteer_type\":\"0\",\"volunteer\":{\"id\":\"4\","
			+ "\"volunteer_phone\":\"13800000004\",\"volunteer_nick_name\":\"小王\",\"volunteer_region_id\":\"430406\","
			+ "\"volunteer_start\":\"0\",\"volunteer_credits\":\"0\",\"volunteer_credits_activity\":\"0\",\"volunteer_servtime\":\"0\"}}";

	/**
	 * Static fields such as wx_bind and win are not reset by building activities, so without this
	 * a bind result left by an earlier test would make waitFor on wx_bind pass at once, and
	 * cancelledWeChatAnswerJustCloses could not expect wx_bind to be null.
	 */
	@Before
	public void freshAppState() {
		GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
		app.setUser(null);
		app.setIsLogined(false);
		GlobalApplication.api = null;
		GlobalApplication.win = null;
		GlobalApplication.wx_bind = null;
		GlobalApplication.openid = null;
		GlobalApplication.unionid = null;
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void rightLoginCachesUserAndReturnsToMainLoggedIn() throws Exception {
		// setup() runs create, start and resume, so the views exist before typing into them.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("登录", text(login, R.id.tv_top_title));
		login(login, "13800000001", "123456");
		// The login reply is awaited through the cache flag; later() then runs the delayed start
		// of MainActivity, without which assertStarted would find no intent.
		waitFor(() -> "1".equals(cache("is_logined")));
		later();

		// Account 1: id, phone and type are cached as strings, while the nickname is read from the
		// user object GlobalApplication holds.
		assertEquals("1", cache("id"));
		assertEquals("13800000001", cache("phone"));
		assertEquals("0", cache("volunteer_type"));
		assertEquals("小李", GlobalApplication.getUser_2().getNickName());
		assertStarted(login, MainActivity.class);
		assertTrue(login.isFinishing());
	}

	@Test
	public void registerWithCodeThenLoginWithThatPassword() throws Exception {
		final String phone = "13900000009";
		LoginRegisterActivity reg = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
		type(reg, R.id.et_regs_phone_num, phone);
		reg.findViewById(R.id.regs_send_idcode).performClick();
		// The code is read back from the test server for this phone rather than from a text
		// message, so the registration passes the code check.
		waitFor(() -> server.codeFor(phone) != null);
		type(reg, R.id.et_regs_idcode, server.codeFor(phone));
		type(reg, R.id.et_regs_psw, "abc123");
		type(reg, R.id.et_regs_psw_comfir, "abc123");
		type(reg, R.id.et_nick_name, "新志愿者");
		type(reg, R.id.et_email, "new@example.com");
		// The sex row opens a dialog; tapping its woman option writes the choice back into tv_sex.
		reg.findViewById(R.id.tv_sex).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_woman).performClick();
		assertEquals("性别: 女", text(reg, R.id.tv_sex));

		// the region through the picker, three levels down
		reg.findViewById(R.id.tv_region).performClick();
		// The region row starts SelectInfoActivity for a result; the test runs that picker itself
		// with the same intent and hands its result back through receiveResult, since Robolectric
		// does not pass results between activities by itself.
		Intent pick = shadowOf(reg).getNextStartedActivityForResult().intent;
		SelectInfoActivity select = Robolectric.buildActivity(SelectInfoActivity.class, pick).setup().get();
		choose(select, "湖南省");
		choose(select, "衡阳市");
		choose(select, "石鼓区");
		ShadowActivity picked = shadowOf(select);
		// After the third level the picker finishes on its own with its result set.
		assertTrue(select.isFinishing());
		shadowOf(reg).receiveResult(pick, picked.getResultCode(), picked.getResultIntent());
		assertEquals("区域: 石鼓区", text(reg, R.id.tv_region));

		reg.findViewById(R.id.btn_regs).performClick();
		waitFor(() -> "1".equals(cache("is_logined")));
		later();
		assertStarted(reg, MainActivity.class);
		// The new id is kept to prove that the later password login reaches the same account.
		String id = cache("id");
		// The district chosen above is what ends up stored as region_id 430407.
		assertEquals("430407", cache("region_id"));

		// log out, then log in with the new password
		((GlobalApplication) reg.getApplication()).gotoLoginOut(reg);
		assertEquals("0", cache("is_logined"));
		assertNull(GlobalApplication.getUser_2());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login(login, phone, "abc123");
		waitFor(() -> "1".equals(cache("is_logined")));
		later();
		assertEquals(id, cache("id"));
		assertStarted(login, MainActivity.class);
	}

	@Test
	public void weChatResponseForUnboundAccountLeadsToBindingAndLogin() throws Exception {
		// The controller is kept so the login screen can be paused and resumed below.
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = controller.get();
		login.findViewById(R.id.ll_login_wx).performClick(); // the app is absent: its own message
		assertEquals(NOT_INSTALLED, ShadowToast.getTextOfLatestToast());

		// For code c1 the reply marks the WeChat account as unbound: wx_bind becomes "0" and
		// WXEntryActivity finishes with a toast asking to bind a phone first.
		WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(BaseResp.ErrCode.ERR_OK, "c1"))
				.setup().get();
		waitFor(() -> "0".equals(GlobalApplication.wx_bind));
		assertTrue(wx.isFinishing());
		assertEquals("该微信尚未绑定手机号，请先绑定", ShadowToast.getTextOfLatestToast());
		// Only after LoginActivity is paused and resumed, as on returning from WXEntryActivity, is
		// the BindPhoneActivity start checked.
		controller.pause().resume(); // back on the login screen
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(BindPhoneActivity.class.getName(), next.getComponent().getClassName());

		final String phone = "13800000004";
		// The intent the login screen started is reused, so BindPhoneActivity gets whatever that
		// screen put on it.
		BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, next).setup().get();
		type(bind, R.id.tv_phone, phone);
		bind.findViewById(R.id.btn_send_v_code).performClick();
		waitFor(() -> server.codeFor(phone) != null);
		type(bind, R.id.tv_v_code, server.codeFor(phone));
		bind.findViewById(R.id.btn_bind_user).performClick();
		waitFor(() -> "1".equals(cache("is_logined")));
		later();
		// Phone 13800000004 is volunteer 4, the same account REPLY describes.
		assertEquals("4", cache("id"));
		assertStarted(bind, MainActivity.class);

		// now bound: the same WeChat account logs in straight away
		((GlobalApplication) bind.getApplication()).gotoLoginOut(bind);
		// With the phone now bound, the same code c1 signs in without the bind screen, showing the
		// binding was kept by the server.
		WXEntryActivity again = Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(BaseResp.ErrCode.ERR_OK, "c1"))
				.setup().get();
		waitFor(() -> "1".equals(cache("is_logined")));
		later();
		assertEquals("4", cache("id"));
		assertStarted(again, MainActivity.class);
	}

	@Test
	public void sharingWithoutWeChatShowsNotInstalled() throws Exception {
		final Activity page = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Only shareFriend does anything, sharing a link with a null last-but-one argument and 0;
		// the other callbacks stay empty because only the friend icon is tapped.
		SelectSharePopupWin win = new SelectSharePopupWin(page, new PopupWinOnClickService() {
			public void shareFriend() {
				WXShareUtils.share(page, "http://127.0.0.1:8765/news", "标题", "描述", null, 0);
			}
			public void shareCircle() {
			}
			public void shareCopy() {
			}
			public void dismiss() {
			}
		});
		// Showing the popup registers it in GlobalApplication.win, which the next assertion
		// checks.
		win.showAtLocation((View) page.findViewById(R.id.ll_root), Gravity.BOTTOM, 0, 0);
		assertSame(win, GlobalApplication.win);
		View friend = win.getContentView().findViewById(R.id.iv_share_friend);
		friend.performClick();
		assertEquals(NOT_INSTALLED, ShadowToast.getTextOfLatestToast());
		assertFalse(friend.isEnabled()); // one share request per popup
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void wrongPasswordSaysSo() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// 654321 is not account 1's password; after the failure toast, later() makes sure no
		// delayed navigation was pending.
		login(login, "13800000001", "654321");
		waitFor(() -> "验证失败".equals(ShadowToast.getTextOfLatestToast()));
		later();
		// The flag was never written, so it reads null rather than "0".
		assertNull(cache("is_logined"));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void emptyLoginFieldsAreRefused() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// An empty password is stopped before any request, with an AlertDialogRewrite carrying the
		// message instead of a toast.
		login(login, "13800000001", "");
		Dialog alert = ShadowDialog.getLatestDialog();
		assertTrue(alert instanceof AlertDialogRewrite && alert.isShowing());
		assertEquals("用户名和密码不能为空", ((TextView) alert.findViewById(R.id.dialog_msg)).getText().toString());
		settle();
		assertNull(cache("is_logined"));
		// After settle the latest dialog is still the alert, so no loading dialog for a request
		// appeared.
		assertSame(alert, ShadowDialog.getLatestDialog()); // no login request started
	}

	@Test
	public void registrationChecksItsFields() throws Exception {
		LoginRegisterActivity reg = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
		View submit = reg.findViewById(R.id.btn_regs);
		// Checks run in this order: empty phone, then a password shorter than six, then a
		// mismatched confirmation, and only then the server's code check.
		submit.performClick();
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.et_regs_phone_num, "13900000008");
		type(reg, R.id.et_nick_name, "某人");
		type(reg, R.id.et_email, "a@example.com");
		// abc12 has five characters, one below the minimum.
		type(reg, R.id.et_regs_psw, "abc12");
		submit.performClick();
		assertEquals("密码不能小于6位数", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.et_regs_psw, "abc123");
		type(reg, R.id.et_regs_psw_comfir, "abc124");
		submit.performClick();
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());

		type(reg, R.id.et_regs_psw_comfir, "abc123");
		type(reg, R.id.et_regs_idcode, "0000"); // no code was sent
		submit.performClick();
		// All local checks pass now, so the wrong-code toast can only come from the server's
		// reply.
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		later();
		assertNull(cache("is_logined"));
		assertNull(shadowOf(reg).getNextStartedActivity());
	}

	@Test
	public void cancelledWeChatAnswerJustCloses() throws Exception {
		// The WeChat button is tapped first, as in a real flow, before the cancelled answer
		// arrives.
		Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.ll_login_wx).performClick();
		WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class,
				weChatAnswer(BaseResp.ErrCode.ERR_USER_CANCEL, null)).setup().get();
		// A cancelled answer finishes the activity with no bind result: wx_bind is still null even
		// after settle.
		assertTrue(wx.isFinishing());
		settle();
		assertNull(GlobalApplication.wx_bind);
		assertNull(cache("is_logined"));

		// Without the token extra the intent is not taken as a WeChat message; the activity still
		// finishes and nothing is set.
		Intent notFromWeChat = weChatAnswer(BaseResp.ErrCode.ERR_OK, "c2");
		notFromWeChat.removeExtra(ConstantsAPI.Token.WX_TOKEN_KEY);
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, notFromWeChat).setup().get().isFinishing());
		settle();
		assertNull(GlobalApplication.wx_bind);
	}

	@Test
	public void weChatAnswerOnAFreshStartIsHandled() throws Exception {
		// WeChat starts the app afresh: the application starts (after the set-up above), then the answer
		RuntimeEnvironment.getApplication().onCreate();
		// With the application created once more after freshAppState, the answer for c3 must still
		// be sent on and mark the account unbound.
		WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(BaseResp.ErrCode.ERR_OK, "c3"))
				.setup().get();
		waitFor(() -> "0".equals(GlobalApplication.wx_bind));
		assertEquals("该微信尚未绑定手机号，请先绑定", ShadowToast.getTextOfLatestToast());
		assertTrue(wx.isFinishing());
	}

	@Test
	public void replyWithoutOrganisationCountStillSignsIn() throws Exception {
		// Ways 0 to 3 are login, registration, WeChat and phone binding in signIn; REPLY lacks
		// org_chargers, and every way must still cache volunteer_type "0" and start MainActivity.
		for (int way = 0; way < 4; way++) {
			Activity from = signIn(way, REPLY);
			waitFor(() -> "1".equals(cache("is_logined")));
			later();
			assertEquals("way " + way, "0", cache("volunteer_type"));
			assertStarted(from, MainActivity.class);
		}
	}

	@Test
	public void replyWithAnUnreadableStarSignsNoOneIn() throws Exception {
		// volunteer_start becomes empty while org_chargers is added, so the only fault left in the
		// reply is the unreadable star value; is_logined must stay at the "0" signIn wrote.
		String reply = REPLY.replace("\"volunteer_start\":\"0\"", "\"volunteer_start\":\"\"")
				.replace("\"region_chargers\":\"0\"", "\"region_chargers\":\"0\",\"org_chargers\":\"0\"");
		for (int way = 0; way < 4; way++) {
			Activity from = signIn(way, reply);
			settle();
			assertEquals("way " + way, "0", cache("is_logined"));
			assertNull(shadowOf(from).getNextStartedActivity());
		}
	}

	@Test
	public void weChatErrorResultSignsNoOneIn() throws Exception {
		// A result of "2" with a busy message must leave is_logined at the "0" signIn wrote and
		// start nothing.
		for (int way = 2; way < 4; way++) { // WeChat sign-in, then phone binding
			Activity from = signIn(way, "{\"result\":\"2\",\"msg\":\"系统繁忙\"}");
			settle();
			assertEquals("way " + way, "0", cache("is_logined"));
			assertNull(shadowOf(from).getNextStartedActivity());
		}
	}

	@Test
	public void loginWithoutAnAnswerSaysSoAndFreesTheScreen() throws Exception {
		// With login_check failing, the loading dialog the click shows must be dismissed once the
		// network-failure toast appears.
		fail("/api.php/login_check");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login(login, "13800000001", "123456");
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		waitFor(() -> "连接网络失败".equals(ShadowToast.getTextOfLatestToast()));
		later();
		assertFalse(loading.isShowing());
		assertNull(cache("is_logined"));
	}

	@Test
	public void failedLoginIsNotTakenFromAnEarlierOne() throws Exception {
		Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup(); // answers are cached in its files
		login("13800000001");
		CacheHelper.setToCache("is_logined", "0"); // logged out
		// Account 1's successful answer was stored earlier; the failed login for account 2 must
		// not reuse it, so is_logined stays "0".
		fail("/api.php/login_check");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login(login, "13800000002", "wrong");
		waitFor(() -> "连接网络失败".equals(ShadowToast.getTextOfLatestToast()));
		later();
		assertEquals("0", cache("is_logined"));
	}

	@Test
	public void completingRegistrationOpensTheRegionPickerAndSavesNoCategory() throws Exception {
		Robolectric.buildActivity(LoginRegisterActivity.class).setup(); // it prepares the completion screen's intent
		LoginRegisterCompleteActivity more = Robolectric.buildActivity(LoginRegisterCompleteActivity.class,
				LoginRegisterActivity.intent).setup().get();
		more.findViewById(R.id.tv_region).performClick();
		Intent pick = shadowOf(more).getNextStartedActivityForResult().intent;
		assertEquals(SelectInfoActivity.class.getName(), pick.getComponent().getClassName());
		// The region row asks the picker for InfoType 4.
		assertEquals(4, pick.getIntExtra("InfoType", -1));

		more.findViewById(R.id.tv_category).performClick();
		pick = shadowOf(more).getNextStartedActivityForResult().intent;
		SelectInfoActivity select = Robolectric.buildActivity(SelectInfoActivity.class, pick).setup().get();
		select.findViewById(R.id.tv_add).performClick(); // saved with nothing ticked
		shadowOf(more).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		// With nothing ticked the label keeps only its prefix followed by spaces.
		assertEquals("服务类别   ", text(more, R.id.tv_category));
	}

	// ------------------------------------------------------------------ helpers

	/** Signs in one of the app's four ways (login, registration, WeChat, phone binding), the server giving this reply. */
	private Activity signIn(int way, String reply) throws Exception {
		// Starting from "0" lets the failure tests tell an untouched flag from one a sign-in
		// wrote; only the chosen way's endpoint gets the reply, indexed 0 login_check, 1
		// commit_user_register, 2 wx_login, 3 wx_bind_phone.
		CacheHelper.setToCache("is_logined", "0");
		answer(new String[] {"/api.php/login_check", "/commit.php/commit_user_register", "/api.php/wx_login", "/api.php/wx_bind_phone"}[way], reply);
		if (way == 0) {
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			login(login, "13800000004", "123456");
			return login;
		} else if (way == 1) {
			// No code is typed here; the canned registration reply alone decides the outcome.
			LoginRegisterActivity reg = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
			type(reg, R.id.et_regs_phone_num, "13900000007");
			type(reg, R.id.et_regs_psw, "abc123");
			type(reg, R.id.et_regs_psw_comfir, "abc123");
			type(reg, R.id.et_nick_name, "小王");
			type(reg, R.id.et_email, "w@example.com");
			reg.findViewById(R.id.btn_regs).performClick();
			return reg;
		} else if (way == 2) {
			// The WeChat button is tapped before the answer with code c4 arrives, as in a real
			// sign-in.
			Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.ll_login_wx).performClick();
			return Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(BaseResp.ErrCode.ERR_OK, "c4")).setup().get();
		}
		// Binding is started without an intent and with a fixed code; the canned reply decides the
		// outcome.
		BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
		type(bind, R.id.tv_phone, "13800000004");
		type(bind, R.id.tv_v_code, "1234");
		bind.findViewById(R.id.btn_bind_user).performClick();
		return bind;
	}


	/** The intent WeChat sends back to the app's WXEntryActivity after an authorisation request. */
	private static Intent weChatAnswer(int errCode, String code) {
		// The response is written into a bundle and the remaining extras carry the token, SDK
		// version, WeChat package and content that accompany a message from WeChat.
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = errCode;
		resp.code = code;
		resp.state = "wechat_sdk_hyapp_state";
		Bundle bundle = new Bundle();
		resp.toBundle(bundle);
		String content = "weixin://sendresp";
		String from = ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
		intent.putExtras(bundle);
		intent.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
		intent.putExtra("_mmessage_sdkVersion", Build.SDK_INT);
		intent.putExtra("_mmessage_appPackage", from);
		intent.putExtra("_mmessage_content", content);
		intent.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, from));
		return intent;
	}

	private static void login(LoginActivity login, String name, String psw) {
		type(login, R.id.et_login_userName, name);
		type(login, R.id.et_login_user_pwd, psw);
		login.findViewById(R.id.btn_login).performClick();
	}

	/** Waits for the picker's list to show the name, then taps it. */
	private static void choose(SelectInfoActivity select, String name) throws Exception {
		// The list fills only after its data loads, so rows are rebuilt from the adapter on each
		// check; at is an array so the lambda can hand the found index out.
		ListView list = (ListView) select.findViewById(R.id.lv_regs_info);
		int[] at = {-1};
		waitFor(() -> {
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				if (name.equals(((TextView) row.findViewById(R.id.tv_info)).getText().toString())) {
					at[0] = i;
					return true;
				}
			}
			return false;
		});
		// Only the position matters to the click listener here, so no row view is passed.
		list.performItemClick(null, at[0], 0);
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String cache(String key) {
		return CacheHelper.getFromCacheAsString(key);
	}

	/** Runs what the screens post with a delay (the 800 ms before moving on after a login). */
	private static void later() {
		// One second covers the 800 ms delay with some margin.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void assertStarted(Activity from, Class<?> expected) {
		// getNextStartedActivity takes the intent off the queue, so each call sees the next
		// started activity.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
	}
}
