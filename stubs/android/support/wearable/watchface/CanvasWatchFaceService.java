// Stand-in for the Wear watch-face framework's CanvasWatchFaceService (the watch's host for watch
// faces, which no registry serves). The host drives the engine; the engine remembers what it was
// told and, on invalidate(), has the face draw one frame on the host's surface.
package android.support.wearable.watchface;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

public abstract class CanvasWatchFaceService extends WatchFaceService {

    public abstract Engine onCreateEngine();

    public class Engine {
        private SurfaceHolder surfaceHolder;
        private boolean visible;
        private boolean inAmbientMode;

        public void onCreate(SurfaceHolder holder) {
            surfaceHolder = holder;
        }

        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            surfaceHolder = holder;
        }

        public void onApplyWindowInsets(WindowInsets insets) {
        }

        public void onPropertiesChanged(Bundle properties) {
        }

        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
        }

        public boolean isVisible() {
            return visible;
        }

        public void onAmbientModeChanged(boolean inAmbientMode) {
            this.inAmbientMode = inAmbientMode;
        }

        public boolean isInAmbientMode() {
            return inAmbientMode;
        }

        public void onTimeTick() {
        }

        public void onPeekCardPositionUpdate(Rect rect) {
        }

        public void onDraw(Canvas canvas, Rect bounds) {
        }

        public void invalidate() {
            Canvas canvas = surfaceHolder.lockCanvas();
            onDraw(canvas, surfaceHolder.getSurfaceFrame());
            surfaceHolder.unlockCanvasAndPost(canvas);
        }

        public void setWatchFaceStyle(WatchFaceStyle style) {
        }

        public void onDestroy() {
        }
    }
}
