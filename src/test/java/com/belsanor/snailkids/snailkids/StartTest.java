package com.belsanor.snailkids.snailkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belsanor.snailkids.snailkids.utils.Url_url;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherLoadsTheConfigurationAndOpensTheMainScreen() {
        MainActivity main = StandIn.launch();
        assertTrue(Url_url.url_base.startsWith("http://127.0.0.1:"));
        assertTrue(Url_url.url_base.endsWith("/snailkids.php/Api_i/"));
        assertEquals("小蜗牛", ((android.widget.TextView) main.findViewById(R.id.titletxt)).getText().toString());
    }
}
