/*
 * Stand-in for an ad network's banner view. No ad service is reachable here, so the banner never
 * receives an ad by itself: only a test's own call to receiveAd() makes it report one.
 */
package ads;

import android.content.Context;
import android.view.View;

public class AdBanner extends View
{

	/**Ad Listener*/
	public interface AdListener{
		void onReceiveAd(AdBanner banner);
	}

	private AdListener adListener;


	public AdBanner(Context context){
		super(context);
	}


	/**Set Ad Listener*/
	public void setAdListener(AdListener adListener){
		this.adListener = adListener;
	}


	/**Receive Ad*/
	public void receiveAd(){
		if (adListener != null) adListener.onReceiveAd(this);
	}

}
