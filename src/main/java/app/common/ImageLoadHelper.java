/*
 * Loads images into ImageView targets with Coil. Most entry points build an ImageRequest that
 * holds the data and uses the view as its target. They then apply one of six shared builder
 * configurations, each setting placeholder and error drawables and, in some, FIT scaling or a
 * corner or circle transformation, and enqueue the request on Coil's shared loader for the view's
 * context. GIF strings in loadImage, and loadPlain calls, instead get a freshly built loader with
 * an animated-image decoder and no configuration. The wrappers differ mainly in null handling:
 * some return silently on a null view or string, loadImage throws, and the direct loaders expect a
 * non-null view.
 */
package app.common;

import android.content.Context;
import android.os.Build;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.selrito.androidtv.R;

import coil.Coil;
import coil.ComponentRegistry;
import coil.ImageLoader;
import coil.decode.GifDecoder;
import coil.decode.ImageDecoderDecoder;
import coil.request.ImageRequest.Builder;
import coil.size.Scale;
import coil.transform.CircleCropTransformation;
import coil.transform.RoundedCornersTransformation;
import coil.util.CoilUtils;
import functions.UnaryFunction;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Holds no mutable state: every method is static and the config fields are final, so all views
 * share the same configuration functions.
 */
public final class ImageLoadHelper {
    /**
     * Shared instance; the $default methods take an ImageLoadHelper as first argument and call
     * through it, though the methods they reach are static.
     */
    public static final ImageLoadHelper INSTANCE = new ImageLoadHelper();
    /**
     * Default choice of selectConfig: FIT scaling, all four corners rounded by the default_radius
     * dimension in pixels, and a transparent drawable as both placeholder and error image.
     */
    public static final UnaryFunction<Builder, Unit> circleFitConfig = new UnaryFunction<Builder, Unit>() {
        public final void configure(Builder builder) {
            Intrinsics.checkNotNullParameter(builder, "builder");
            builder.scale(Scale.FIT);
            // The radius is read from resources each time configure runs, so it is fetched per
            // request rather than once.
            builder.transformations(new RoundedCornersTransformation((float) CommonUtil.INSTANCE.getDimenPixelSize(R.dimen.default_radius)));
            builder.error(R.drawable.hardlight_transparent_color);
            builder.placeholder(R.drawable.hardlight_transparent_color);
        }

        @Override
        public Unit invoke(Builder requestBuilder) {
            configure(requestBuilder);
            return Unit.INSTANCE;
        }
    };
    /**
     * Sets only placeholder and error drawables, with no scale or transformation, so Coil's
     * defaults apply for those.
     */
    public static final UnaryFunction<Builder, Unit> placeholderConfig = new UnaryFunction<Builder, Unit>() {
        public final void configure(Builder builder) {
            Intrinsics.checkNotNullParameter(builder, "builder");
            builder.error(R.drawable.hardlight_transparent_color);
            builder.placeholder(R.drawable.hardlight_transparent_color);
        }

        @Override
        public Unit invoke(Builder requestBuilder) {
            configure(requestBuilder);
            return Unit.INSTANCE;
        }
    };
    /**
     * Chosen by selectConfig for mode 1: FIT scaling with a fallback square drawable as both
     * placeholder and error image.
     */
    public static final UnaryFunction<Builder, Unit> fitFallbackConfig = new UnaryFunction<Builder, Unit>() {
        public final void configure(Builder builder) {
            Intrinsics.checkNotNullParameter(builder, "builder");
            builder.scale(Scale.FIT);
            builder.error(R.drawable.ic_fallback_square);
            builder.placeholder(R.drawable.ic_fallback_square);
        }

        @Override
        public Unit invoke(Builder requestBuilder) {
            configure(requestBuilder);
            return Unit.INSTANCE;
        }
    };
    /**
     * Crops the image to a circle, with transparent placeholder and error drawables; used by
     * loadCircleCropped.
     */
    public static final UnaryFunction<Builder, Unit> circleConfig = new UnaryFunction<Builder, Unit>() {
        public final void configure(Builder builder) {
            Intrinsics.checkNotNullParameter(builder, "builder");
            builder.error(R.drawable.hardlight_transparent_color);
            builder.placeholder(R.drawable.hardlight_transparent_color);
            builder.transformations(new CircleCropTransformation());
        }

        @Override
        public Unit invoke(Builder requestBuilder) {
            configure(requestBuilder);
            return Unit.INSTANCE;
        }
    };
    /**
     * Rounds only the two top corners: the four-argument transformation takes top-left, top-right,
     * bottom-left and bottom-right radii, and the bottom pair is 0.
     */
    public static final UnaryFunction<Builder, Unit> roundedConfig = new UnaryFunction<Builder, Unit>() {
        public final void configure(Builder builder) {
            Intrinsics.checkNotNullParameter(builder, "builder");
            builder.error(R.drawable.hardlight_transparent_color);
            builder.placeholder(R.drawable.hardlight_transparent_color);
            CommonUtil commonUtil = CommonUtil.INSTANCE;
            builder.transformations(new RoundedCornersTransformation((float) commonUtil.getDimenPixelSize(R.dimen.default_radius), (float) commonUtil.getDimenPixelSize(R.dimen.default_radius), 0.0f, 0.0f));
        }

        @Override
        public Unit invoke(Builder requestBuilder) {
            configure(requestBuilder);
            return Unit.INSTANCE;
        }
    };
    /**
     * FIT scaling plus transparent placeholder and error, with no transformation; used by
     * loadFitCenter.
     */
    public static final UnaryFunction<Builder, Unit> fitPlaceholderConfig = new UnaryFunction<Builder, Unit>() {
        public final void configure(Builder builder) {
            Intrinsics.checkNotNullParameter(builder, "builder");
            builder.scale(Scale.FIT);
            builder.error(R.drawable.hardlight_transparent_color);
            builder.placeholder(R.drawable.hardlight_transparent_color);
        }

        @Override
        public Unit invoke(Builder requestBuilder) {
            configure(requestBuilder);
            return Unit.INSTANCE;
        }
    };

    /**
     * Bit 2 of mask resets str to null and bit 4 resets mode to 0; marker is ignored. Example:
     * with mask 6, str becomes null, so loadNullable returns without loading anything.
     */
    public static void loadNullable$default(ImageLoadHelper imageLoadHelper, ImageView imageView, String str, int mode, int mask, Object marker) {
        if ((mask & 2) != 0) {
            str = null;
        }
        if ((mask & 4) != 0) {
            mode = 0;
        }
        imageLoadHelper.loadNullable(imageView, str, mode);
    }

    /**
     * Same mask handling as loadNullable$default; with bit 2 set, the null string makes
     * loadUrlWithPlaceholder a no-op.
     */
    public static void loadUrlWithPlaceholder$default(ImageLoadHelper imageLoadHelper, ImageView imageView, String str, int mode, int mask, Object marker) {
        if ((mask & 2) != 0) {
            str = null;
        }
        if ((mask & 4) != 0) {
            mode = 0;
        }
        imageLoadHelper.loadUrlWithPlaceholder(imageView, str, mode);
    }

    /**
     * Creates a new loader on every call rather than reusing Coil's shared one, registering one
     * animated-image decoder chosen by API level.
     */
    public static ImageLoader buildImageLoader(Context context) {
        ImageLoader.Builder loaderBuilder = new ImageLoader.Builder(context);
        ComponentRegistry.Builder registryBuilder = new ComponentRegistry.Builder();
        // API 28 and up decode through the platform ImageDecoder via ImageDecoderDecoder; older
        // devices use GifDecoder.
        if (Build.VERSION.SDK_INT >= 28) {
            registryBuilder.add(new ImageDecoderDecoder(context));
        } else {
            registryBuilder.add(new GifDecoder());
        }
        Unit unit = Unit.INSTANCE;
        return loaderBuilder.componentRegistry(registryBuilder.build()).build();
    }

    /**
     * Mode 1 picks fitFallbackConfig; every other value, including the default 0, picks
     * circleFitConfig. Example: mode 2 gets rounded corners and transparent placeholders.
     */
    public static UnaryFunction<Builder, Unit> selectConfig(int mode) {
        return mode == 1 ? fitFallbackConfig : circleFitConfig;
    }

    public static void loadImage(final ImageView imageView, final Object obj) {
        // Defaults mode to 0, which selectConfig maps to circleFitConfig.
        loadImage(imageView, obj, 0);
    }

    public static void loadImage(final ImageView imageView, final Object obj, final int mode) {
        // Unlike the null-tolerant wrappers, a null view throws here instead of returning.
        if (imageView == null) {
            throw new RuntimeException("ImageView must not be null");
        }
        // Only String data that contains the lowercase text .gif takes the GIF path. The match is
        // case-sensitive, so a URL ending in .GIF goes through the configured path, as do resource
        // ids passed as Integer.
        if (!(obj instanceof String) || !StringsKt.contains((CharSequence) obj, ".gif", false)) {
            final UnaryFunction<Builder, Unit> config = selectConfig(mode);
            ImageView imageView2 = imageView;
            Context context = imageView2.getContext();
            // Throws, with this text as the message, only if getContext() returned null.
            Intrinsics.checkNotNullExpressionValue(context, "fun ImageView.loadAny(\n    data: Any?,\n    imageLoader: ImageLoader = context.imageLoader,\n    builder: ImageRequest.Builder.() -> Unit = {}\n): Disposable {\n    val request = ImageRequest.Builder(context)\n        .data(data)\n        .target(this)\n        .apply(builder)\n        .build()\n    return imageLoader.enqueue(request)\n}");
            ImageLoader imageLoader = Coil.imageLoader(context);
            Context context2 = imageView2.getContext();
            Intrinsics.checkNotNullExpressionValue(context2, "context");
            Builder requestBuilder = new Builder(context2).data(obj);
            requestBuilder.target(imageView);
            // The config mutates the builder before build(), so its placeholder, scale and
            // transformation are part of the built request.
            config.invoke(requestBuilder);
            imageLoader.enqueue(requestBuilder.build());
            return;
        }
        // GIF data goes through a loader with its own decoder
        ImageLoader gifImageLoader = buildImageLoader(imageView.getContext());
        Context context3 = imageView.getContext();
        Intrinsics.checkNotNullExpressionValue(context3, "context");
        // No configuration is applied on this path, so GIF requests get no placeholder, error
        // drawable, scale or transformation.
        Builder gifBuilder = new Builder(context3).data(obj);
        gifBuilder.target(imageView);
        gifImageLoader.enqueue(gifBuilder.build());
    }

    public static void clear(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // Cancels any request Coil has attached to the view; a null view is ignored.
        CoilUtils.clear(imageView);
    }

    /**
     * Expects a non-null view, because getContext is called on it without a check; loadUrl makes
     * that check before calling here.
     */
    public static void loadCircleCropped(final ImageView imageView, final Object obj) {
        final UnaryFunction unaryFunction = circleConfig;
        ImageView imageView2 = imageView;
        Context context = imageView2.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "fun ImageView.loadAny(\n    data: Any?,\n    imageLoader: ImageLoader = context.imageLoader,\n    builder: ImageRequest.Builder.() -> Unit = {}\n): Disposable {\n    val request = ImageRequest.Builder(context)\n        .data(data)\n        .target(this)\n        .apply(builder)\n        .build()\n    return imageLoader.enqueue(request)\n}");
        ImageLoader imageLoader = Coil.imageLoader(context);
        Context context2 = imageView2.getContext();
        Intrinsics.checkNotNullExpressionValue(context2, "context");
        Builder requestBuilder = new Builder(context2).data(obj);
        requestBuilder.target(imageView);
        unaryFunction.invoke(requestBuilder);
        imageLoader.enqueue(requestBuilder.build());
    }

    /**
     * Applies fitPlaceholderConfig; like loadCircleCropped, it calls getContext on the view
     * unchecked, so the view must be non-null.
     */
    public static void loadFitCenter(final ImageView imageView, final Object obj) {
        final UnaryFunction unaryFunction = fitPlaceholderConfig;
        ImageView imageView2 = imageView;
        Context context = imageView2.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "fun ImageView.loadAny(\n    data: Any?,\n    imageLoader: ImageLoader = context.imageLoader,\n    builder: ImageRequest.Builder.() -> Unit = {}\n): Disposable {\n    val request = ImageRequest.Builder(context)\n        .data(data)\n        .target(this)\n        .apply(builder)\n        .build()\n    return imageLoader.enqueue(request)\n}");
        ImageLoader imageLoader = Coil.imageLoader(context);
        Context context2 = imageView2.getContext();
        Intrinsics.checkNotNullExpressionValue(context2, "context");
        Builder requestBuilder = new Builder(context2).data(obj);
        requestBuilder.target(imageView);
        unaryFunction.invoke(requestBuilder);
        imageLoader.enqueue(requestBuilder.build());
    }

    public static void loadNullable(final ImageView imageView, final String str, int mode) {
        // A null view or null string is a silent no-op; otherwise loadImage handles GIF detection
        // and the mode.
        if (imageView == null || str == null) {
            return;
        }
        loadImage(imageView, str, mode);
    }

    /**
     * Null-safe for the view. It builds a fresh GIF-capable loader for every call and applies no
     * config, so no placeholder or scaling is set.
     */
    public static void loadPlain(final ImageView imageView, final Object obj) {
        if (imageView == null) {
            return;
        }
        ImageLoader imageLoader = buildImageLoader(imageView.getContext());
        Context context = imageView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        Builder requestBuilder = new Builder(context).data(obj);
        requestBuilder.target(imageView);
        imageLoader.enqueue(requestBuilder.build());
    }

    public static void loadResource(final ImageView imageView, @DrawableRes int resId, int mode) {
        if (imageView == null) {
            return;
        }
        // Boxing to Integer makes Coil treat the value as a drawable resource id; it never matches
        // the GIF test, which requires a String.
        loadImage(imageView, Integer.valueOf(resId), mode);
    }

    public static void loadResource$default(ImageLoadHelper imageLoadHelper, ImageView imageView, int resId, int mode, int mask, Object marker) {
        // Only bit 4 is honoured, resetting mode to 0; imageView and resId are passed through as
        // given.
        if ((mask & 4) != 0) {
            mode = 0;
        }
        imageLoadHelper.loadResource(imageView, resId, mode);
    }

    public static void loadResourceFitCenter(final ImageView imageView, @DrawableRes int resId) {
        if (imageView == null) {
            return;
        }
        loadFitCenter(imageView, Integer.valueOf(resId));
    }

    public static void loadResourceSimple(final ImageView imageView, @DrawableRes int resId) {
        // Delegates to loadPlain, which checks the view for null and uses a new loader without
        // configuration.
        loadPlain(imageView, Integer.valueOf(resId));
    }

    public static void loadRounded(final ImageView imageView, final Object obj) {
        // Rounds only the top corners via roundedConfig; the view must be non-null because
        // getContext is called on it unchecked.
        final UnaryFunction unaryFunction = roundedConfig;
        ImageView imageView2 = imageView;
        Context context = imageView2.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "fun ImageView.loadAny(\n    data: Any?,\n    imageLoader: ImageLoader = context.imageLoader,\n    builder: ImageRequest.Builder.() -> Unit = {}\n): Disposable {\n    val request = ImageRequest.Builder(context)\n        .data(data)\n        .target(this)\n        .apply(builder)\n        .build()\n    return imageLoader.enqueue(request)\n}");
        ImageLoader imageLoader = Coil.imageLoader(context);
        Context context2 = imageView2.getContext();
        Intrinsics.checkNotNullExpressionValue(context2, "context");
        Builder requestBuilder = new Builder(context2).data(obj);
        requestBuilder.target(imageView);
        unaryFunction.invoke(requestBuilder);
        imageLoader.enqueue(requestBuilder.build());
    }

    public static void loadStringFitCenter(final ImageView imageView, final String str) {
        // Only the view is null-checked; str is passed to loadFitCenter as is.
        if (imageView == null) {
            return;
        }
        loadFitCenter(imageView, str);
    }

    public static void loadUrl(final ImageView imageView, final String url) {
        // The url check runs before the view check, so a null url throws even when the view is
        // null.
        Intrinsics.checkNotNullParameter(url, "url");
        if (imageView == null) {
            return;
        }
        // Goes through loadCircleCropped, so the image is cropped to a circle with transparent
        // placeholder and error drawables.
        loadCircleCropped(imageView, url);
    }

    public static void loadUrlRounded(final ImageView imageView, final String url) {
        // Same order as loadUrl: a null url throws first, and a null view then returns silently.
        Intrinsics.checkNotNullParameter(url, "url");
        if (imageView == null) {
            return;
        }
        loadRounded(imageView, url);
    }

    // mode is accepted but not used here
    public static void loadUrlWithPlaceholder(final ImageView imageView, final String str, int mode) {
        // A null string returns quietly here, whereas loadUrl throws on a null url.
        if (imageView == null || str == null) {
            return;
        }
        final UnaryFunction unaryFunction = placeholderConfig;
        ImageView imageView2 = imageView;
        Context context = imageView2.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "fun ImageView.load(\n    uri: String?,\n    imageLoader: ImageLoader = context.imageLoader,\n    builder: ImageRequest.Builder.() -> Unit = {}\n): Disposable = loadAny(uri, imageLoader, builder)");
        ImageLoader imageLoader = Coil.imageLoader(context);
        Context context2 = imageView2.getContext();
        Intrinsics.checkNotNullExpressionValue(context2, "context");
        Builder requestBuilder = new Builder(context2).data(str);
        requestBuilder.target(imageView);
        unaryFunction.invoke(requestBuilder);
        imageLoader.enqueue(requestBuilder.build());
    }
}
