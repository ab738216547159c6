/*
 * Shows or hides an advertisement strip from ad information stored in a local file. An empty file,
 * a server-error marker or a read failure hides the strip. Otherwise each parsed ad item loads its
 * image into the same ImageView, which on click opens the URL stored in its tag.
 */
package t2v.app.life.lifecalendar.com;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.util.ArrayList;

import t2v.protocol.FileDbAccess;

public class T2vAdView {
   public static void setT2VAdvert(LinearLayout layoutT2vAd, ImageView t2vAdvert,  final Activity act) {
      FileDbAccess fass = new FileDbAccess();

      //파일 읽음
      try
      {
         String adInfo = fass.getFileRead(act, Common.getAdInfoFileName());
         
         // The file content is checked for null, blank text and the Common.HTTP_SVR_ERROR marker
         // before parsing, so none of these reaches parseAdImage.
         if (adInfo == null || adInfo.trim().equals("") || adInfo.equals(Common.HTTP_SVR_ERROR))
         {
              layoutT2vAd.setVisibility(View.GONE);
         }
         else
         {
              layoutT2vAd.setVisibility(View.VISIBLE);
              ArrayList<AdImageItem> arr = new ArrayList<AdImageItem>();
              arr = Common.parseAdImage(adInfo);
               
              for (int i = 0 ; i < arr.size(); i++)
              {
                   //광고
                   Common.getImage(act, Common.CONF_AD_SAVEIMG_URL + arr.get(i).imgName, t2vAdvert);
                 
                   t2vAdvert.setTag(arr.get(i).toUrl);
                   
                   t2vAdvert.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                        // The tag holds the item's target URL; a blank tag leaves the click doing
                        // nothing, and any other text is parsed as a URI and opened with
                        // ACTION_VIEW.
                        String uri = v.getTag().toString();
                          if (!v.getTag().toString().trim().equals(""))
                          {
                               act.startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse(uri)) );
                        }
                      }
                    });
              }
          }
      } catch(IOException ioe) {
          // On a read error the image is cleared as well as hidden.
          layoutT2vAd.setVisibility(View.GONE);
          t2vAdvert.setImageBitmap(null);
      }
   }
}
