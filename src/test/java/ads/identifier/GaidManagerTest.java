package ads.identifier;

import static org.junit.Assert.assertEquals;

import com.bytedance.sdk.openadsdk.core.m_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GaidManagerTest {
    @Test
    public void theSavedIdIsReadBackOnlyWhileTheSdkAllowsIt() {
        m_2.h().set("gaid", true);
        GaidManager.saveGaid("38400000-8cf0-11bd-b23e-10b96e40000d");
        GaidManager.saveGaid("");   // ignored
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", GaidManager.getInstance().getGaid());
        m_2.h().set("gaid", false);
        assertEquals("", GaidManager.getInstance().getGaid());
    }
}
