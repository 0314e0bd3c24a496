/*
 * Handles bindTyid by passing mobile, tyid and pwd to SNSWrapper.bindTyid. If a key is missing,
 * the exception is caught and logged, and nothing is bound.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.math.BigDecimal;
import java.util.Map;

class RunBindTyid implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			String phoneNum = map.get("mobile").toString();
			String tyid = map.get("tyid").toString();
			//防止科学计数带来的乱码
			tyid = new BigDecimal(tyid).toPlainString();
			String pwd = map.get("pwd").toString();
			SNSWrapper.getInstance().bindTyid(phoneNum,tyid,pwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
