/*
 * Loads SVGA animations into an SVGAImageView through the shared SVGAParser, from either an asset
 * path or a URL. In the first two methods, playback starts once decoding completes, and a parse
 * error leaves the view as it was.
 */
package vchat.common.util;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class SVGALoader {
  /**
   * The path is resolved against the app's assets; on completion the decoded entity is set on the
   * view and started.
   */
  public static void loadSvg(SVGAImageView view, String path) {
    SVGAParser.ParseCompletion completion = new SVGAParser.ParseCompletion() {
      @Override
      public void onComplete(@NotNull final SVGAVideoEntity svgaVideoEntity) {
        view.setVideoItem(svgaVideoEntity);
        view.startAnimation();
      }

      @Override
      public void onError() {
      }
    };
    SVGAParser.Companion.shareParser().decodeFromAssets(path, completion);
  }

  /**
   * A malformed URL string is only printed; nothing is decoded and the view is left untouched.
   */
  public static void loadSvgFromUrl(SVGAImageView view, String urlPath) {
    URL url = null;
    try {
      url = new URL(urlPath);
      SVGAParser.Companion.shareParser().decodeFromURL(url, new SVGAParser.ParseCompletion() {
        @Override
        public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
          view.setVideoItem(svgaVideoEntity);
          view.startAnimation();
        }

        @Override
        public void onError() {

        }
      });
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }
  }

  /**
   * The loop count is applied to the view before the URL is parsed, so it is set even when the URL
   * is malformed. Setting the item and starting playback are left to the caller's completion.
   */
  public static void loadSvgWithLoops(SVGAImageView view, String urlPath, int loops, SVGAParser.ParseCompletion completion) {
    URL url = null;
    try {
      view.setLoops(loops);
      url = new URL(urlPath);
      SVGAParser.Companion.shareParser().decodeFromURL(url, completion);
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }
  }
}
