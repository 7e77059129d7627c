package io.garrerel.networq;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Test set-up (robolectric.properties): AppCompatActivity 23.2.1 wraps its Resources in TintResources, built with the
 * old public Resources constructor, which takes the JVM's system class loader. In the sandbox that loader holds the
 * plain android-all classes, so a drawable named by class (the ProgressBar spinner of every ProgressDialog) fails
 * with "Class is not a Drawable". This gives such Resources the sandbox's loader, as an app's own loader on a device.
 */
@Implements(Resources.class)
public class AppCompatResourcesShadow extends ShadowResources {
    @RealObject
    private Resources mRealResources;

    @Implementation
    protected void __constructor__(AssetManager assets, DisplayMetrics metrics, Configuration config) {
        // The real constructor runs first, so the object is fully built before its loader is
        // replaced.
        reflector(ResourcesReflector.class, mRealResources).__constructor__(assets, metrics, config);
        // Resources.class was loaded by the sandbox's loader, so its own loader is the one that
        // can resolve app drawable classes.
        ReflectionHelpers.setField(Resources.class, mRealResources, "mClassLoader", Resources.class.getClassLoader());
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        void __constructor__(AssetManager assets, DisplayMetrics metrics, Configuration config);
    }
}
