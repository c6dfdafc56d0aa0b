/*
 * Moves push callbacks off the broadcast thread: PushMessageReceiver.onReceive puts the receiver
 * and its intent into a shared static queue, then starts this service with an intent that carries
 * no data. Each start is handled on the IntentService worker thread, one after another, and polls
 * one queued job. The stored intent's action type picks the receiver callback; the message extra,
 * the mode extra and an error text that CommonUtil derives from the message are passed to it.
 * Start intents do not identify jobs, so any start handles whichever job is oldest.
 */
package com.weltetia.jdpush;

import android.app.IntentService;
import android.content.Intent;

import com.weltetia.jdpush.util.CommonUtil;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * <strong>功能：</strong>将JDPush回调结果异步调用<br>
 */
public class JDPushIntentService extends IntentService {
	private static final String TAG = JDPushIntentService.class.getSimpleName();
	
	/**
	 * 任务队列
	 */
	private static ConcurrentLinkedQueue<PushProtocolUtil> msg = new ConcurrentLinkedQueue<PushProtocolUtil>();
	
	/**
	 * 添加任务
	 */
	public static void addJob(PushProtocolUtil p) {
		// Null jobs are dropped here because ConcurrentLinkedQueue throws NullPointerException on
		// a null element.
		if(p != null) {
			msg.add(p);
		}
	}

	public JDPushIntentService() {
		super("JDPushIntentServiceThread");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// With a null intent nothing is polled, so the queued job waits for a later start.
		if (intent != null) {
			PushProtocolUtil p = msg.poll();
			// An empty queue means there is nothing to deliver, and returning avoids calling a
			// null receiver.
			if(p == null) {
				return;
			}
			PushMessageReceiver receiver = p.getReceiver();
			Intent message = p.getIntent();
			// Action types without a case reach default, and the polled job is then discarded
			// without any callback.
			switch (message.getIntExtra(JDPushConstants.BCExtraKey.BC_APP_ACTION_TYPE, -1)) {
			case JDPushConstants.ActionRecMsgType.ACTION_TYPE_BIND_CLIENT: {
				// This local msg hides the static queue field inside this case block, and a
				// missing mode extra becomes -1.
				String msg=message.getStringExtra(JDPushConstants.BCExtraKey.BC_APP_ACTION_MSG);
				int model=message.getIntExtra(JDPushConstants.BCExtraKey.BC_APP_ACTION_MODLE, -1);
				receiver.bingStatus(this, msg, CommonUtil.getErrorMessage(msg),model);
				break;
			}
			case JDPushConstants.ActionRecMsgType.ACTION_TYPE_UNBIND_CLIENT: {
				String msg=message.getStringExtra(JDPushConstants.BCExtraKey.BC_APP_ACTION_MSG);
				int model=message.getIntExtra(JDPushConstants.BCExtraKey.BC_APP_ACTION_MODLE, -1);
				receiver.unBingStatus(this, msg, CommonUtil.getErrorMessage(msg),model);
				break;
			}
			// Arrived messages pass only the message text, with no error text and no mode.
			case JDPushConstants.ActionRecMsgType.ACTION_TYPE_RECEIVE_MSG:
				receiver.onMessageArrived(this,message.getStringExtra(JDPushConstants.BCExtraKey.BC_APP_ACTION_MSG));
				break;
			case JDPushConstants.ActionRecMsgType.ACTION_TYPE_OPEN_MSG: {
				String msg=message.getStringExtra(JDPushConstants.BCExtraKey.BC_APP_ACTION_MSG);
				int model=message.getIntExtra(JDPushConstants.BCExtraKey.BC_APP_ACTION_MODLE, -1);
				receiver.openMsgStatus(this, msg, CommonUtil.getErrorMessage(msg), model);
				break;
			}
			case JDPushConstants.ActionRecMsgType.ACTION_TYPE_REGIST_DT: {
				String msg=message.getStringExtra(JDPushConstants.BCExtraKey.BC_APP_ACTION_MSG);
				int model=message.getIntExtra(JDPushConstants.BCExtraKey.BC_APP_ACTION_MODLE, -1);
				receiver.registStatus(this, msg, CommonUtil.getErrorMessage(msg), model);
				break;
			}
			case JDPushConstants.ActionRecMsgType.ACTION_TYPE_MAKE_DT:
				receiver.getDeviceToken(this, message.getStringExtra(JDPushConstants.BCExtraKey.BC_APP_ACTION_MSG));
				break;
				default:
					break;
			}
		}
	}
	
}
