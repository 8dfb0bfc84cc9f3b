/*
 * Opens the store page named by the Market209365_sublink string resource. Amazon is checked first,
 * then Samsung, otherwise Google Play is used. Each branch passes openLink a deep link and a
 * fallback and logs the target, and the event is ended and flushed on every path, even when
 * nothing opens.
 */
package net.mivorio.dev648448.app724114;

import android.content.Context;
import android.widget.Toast;

public class Market209365 {

  public void runIntent(Context context) {

    String mainActivityLink = context.getApplicationContext().getResources().getString(R.string.Market209365_sublink);
    if (MarketUtils.isAmazonStore()) {
      String amazonProductId = MarketUtils.getAmazonPath(mainActivityLink);
      // An empty Amazon id opens nothing and logs no target; the user only sees a short toast.
      if (amazonProductId.length() > 0) {
        String deepL = "amzn://apps/" + amazonProductId;
        String backupL = "http://www.amazon.com/gp/mas/dl/" + amazonProductId;
        MarketUtils.openLink(context, deepL, backupL);
        EventLog.logEvent("Market", deepL, null);
        EventLog.logAttribute("Market", "Amazon");
        EventLog.commit();
      } else {
        Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
      }
    } else if (MarketUtils.isSamsungStore()) {
      String samsungDirectLinkId = MarketUtils.getSamsungLink(context, mainActivityLink);
      // A null or empty Samsung link is skipped with no toast; otherwise the same string serves as
      // both deep link and fallback.
      if (samsungDirectLinkId != null && !samsungDirectLinkId.equals("")) {
        MarketUtils.openLink(context, samsungDirectLinkId, samsungDirectLinkId);
        EventLog.logEvent("Market", samsungDirectLinkId, null);
        EventLog.logAttribute("Market", "Samsung Apps");
        EventLog.commit();
      }
    } else {

      String deepLink = "market://" + mainActivityLink;
      String backupLink;
      if (mainActivityLink.startsWith("details?") || mainActivityLink.startsWith("developer?")) {
        backupLink = "http://play.google.com/store/apps/" + mainActivityLink;
      } else if (mainActivityLink.startsWith("dev?")) {
        backupLink = "https://play.google.com/store/apps/" + mainActivityLink;
      } else {
        backupLink = "http://play.google.com/store/" + mainActivityLink;
      }
      MarketUtils.openLink(context, deepLink, backupLink);
      EventLog.logEvent("Market", deepLink, null);
      EventLog.logAttribute("Market", "Google Play");
      EventLog.commit();
    }
    EventLog.endEvent("Market");
    EventLog.flush();
  }
}
