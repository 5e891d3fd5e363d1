package com.mz.li.scratch;

import android.telephony.SmsManager;
import com.mz.li.DataManage.SettingDM;
import com.mz.li.Ob.PeopleMod;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SmsScratchTest {
	@Test
	public void t() throws Exception {
		PeopleMod p = new PeopleMod();
		p.setPhoneNumb("13900000009");
		System.out.println("NUM=" + p.getPhoneNumb());
		try {
			org.robolectric.shadows.ShadowServiceManager.addBinderService("isms", com.android.internal.telephony.ISms.class,
				(com.android.internal.telephony.ISms) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] { com.android.internal.telephony.ISms.class }, (o, meth, a) -> {
						System.out.println("ISMS " + meth.getName());
						Class<?> r = meth.getReturnType();
						return r == int.class ? 1 : r == boolean.class ? false : null; }));
			SmsManager m = SmsManager.getDefault();
			ArrayList<String> texts = m.divideMessage(SettingDM.getShareSms(RuntimeEnvironment.getApplication()));
			System.out.println("PARTS=" + texts);
			m.sendMultipartTextMessage(p.getPhoneNumb(), null, texts, null, null);
			System.out.println("LAST=" + org.robolectric.Shadows.shadowOf(m).getLastSentMultipartTextMessageParams());
		} catch (Throwable e) { e.printStackTrace(System.out); }
	}
}
