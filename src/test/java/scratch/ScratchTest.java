package scratch;
import android.view.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScratchTest {
  void dump(View v, String ind){ System.out.println(ind+v.getClass().getSimpleName()+" id="+v.getId()); if(v instanceof ViewGroup){ViewGroup g=(ViewGroup)v; for(int i=0;i<g.getChildCount();i++) dump(g.getChildAt(i), ind+"  ");}}
  @Test public void t(){
    View v = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(com.dravotix.android.grape.R.layout.activity_splash_one, null);
    dump(v,"");
    System.out.println("banner id="+com.dravotix.android.grape.R.id.splash_banner);
  }
}
