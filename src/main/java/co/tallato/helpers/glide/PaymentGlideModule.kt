package co.tallato.helpers.glide

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.module.GlideModule
import java.io.InputStream

/**
 * Registers the on-device card artwork loaders with Glide (declared in the manifest as a
 * "GlideModule" meta-data), so `Glide.load(CardTypeImage(...))` draws the brand's card, and the
 * card barcode loader, so `Glide.load(QRCodeImage(payload))` draws a virtual card's barcode.
 */
@Suppress("DEPRECATION")
class PaymentGlideModule : GlideModule {
    override fun applyOptions(context: Context, builder: GlideBuilder) {}

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        registry.prepend(CardTypeImage::class.java, InputStream::class.java, CardTypeImageLoader.Factory())
        registry.prepend(PaymentMarkerTypeImage::class.java, InputStream::class.java, PaymentMarkerTypeImageLoader.Factory())
        registry.prepend(QRCodeImage::class.java, InputStream::class.java, QRCodeLoader.Factory())
    }
}
