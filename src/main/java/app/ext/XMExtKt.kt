/*
 * Extension helpers for Activity and View, plus a watermark routine that tiles rotated text over a
 * bitmap. addWatermark copies the input, draws staggered rows of text on a canvas rotated by -30°,
 * recycles the input and returns the copy.
 */
package app.ext

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View

import com.qs.camera.beauty.util.XMSizeUtils
import com.qs.camera.seek.beauty.R

/**
 * 调用传入的函数，d为空时不做任何事
 */
fun Activity.runWithActivity(d: (() -> Unit)?) {
    d?.invoke()
}

/**
 * 设置点击事件，回调中传入被点击的View本身
 */
fun <T: View> T.setClickListener(block: (T) -> Unit) {
    // The cast holds because the click listener receives the view it was set on.
    setOnClickListener { block(it as T) }
}

/**
 * 功能描述：给位图加水印，参数：context, bitmap, 水印文字
 */
fun addWatermark(context: Context, mbitmap: Bitmap, text: String): Bitmap {
    val iw = mbitmap.width
    val ih = mbitmap.height//取出了长，宽
    // Throws if the bitmap reports no config.
    val bitmapConfig: Bitmap.Config = mbitmap.config!!//取出位图的配置信息

    val paint = Paint(Paint.ANTI_ALIAS_FLAG)//new一个画笔
    paint.color = context.resources.getColor(R.color.color_BFBFBF)//给画笔设置颜色，。。。。。
    paint.textSize = XMSizeUtils.dp2px(14f).toFloat()//设置文字大小，
    paint.isAntiAlias = true//抗锯齿

    //复制位图
    val copyBitmap = mbitmap.copy(bitmapConfig, true)

    val watermark = copyBitmap
    val watermarkCanvas = Canvas(watermark)//用copyBitmap 创建一张画布

    //保存
    watermarkCanvas.save()
    watermarkCanvas.rotate(-30f);//设置图片旋转角度

    val textWidth = paint.measureText(text)//计算水印的长度

    val space = ih / 10//行间距

    var f = 0//行计数，奇数行错开一个水印的长度

    if (ih > iw) { //竖屏
        var y = space
        while (y <= ih) {
            // Rows alternate their start so the texts interlock: with iw=1000 and textWidth=200,
            // even rows draw at -1000, -600, …, 800 and odd rows at -800, -400, …, 800.
            var x = -iw + (f++ % 2) * textWidth
            while (x < iw) {
                watermarkCanvas.drawText(text, x, y.toFloat(), paint)
                x += 2 * textWidth
            }
            // The row step is ih/10 plus 80 px, so ih=2000 gives y = 200, 480, 760, ….
            y += space + 80
        }
    } else {
        var y = space
        while (y <= iw) {
            var x = -iw + (f++ % 2) * textWidth
            while (x < iw) {
                watermarkCanvas.drawText(text, x, y.toFloat(), paint)
                x += 2 * textWidth
            }
            y += space + 80
        }
    }

    // The input is recycled, so callers must use only the returned copy afterwards.
    mbitmap.recycle()//释放位图的空间
    watermarkCanvas.restore()//Canvas:保存图层和画布的状态与恢复
    return watermark
}
