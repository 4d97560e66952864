/*
 * Builds the about screen. The avatar drawable is turned into two bitmaps: a small blurred copy
 * for the background, which fades from full to 0.7 opacity, and a round copy for the avatar, which
 * spins for as long as it stays on screen. The toolbar back icon and the system back button both
 * pop the fragment. Long-pressing any of the three info rows copies that row's rightText to the
 * clipboard and shows a toast.
 */
package unnamed

import android.animation.ObjectAnimator
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ToastUtils
import com.cydaza.ironbox.R
import kotlinx.android.synthetic.main.fragment_about_developer.*
import com.bumptech.glide.Glide

class AboutDeveloperFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_about_developer

    override fun initViews() {
        // The toolbar is a shared layout whose parts are looked up by id. The left icon becomes a
        // back arrow that pops this fragment.
        tb_about_author.getView<ImageView>(R.id.iv_left).apply {
            setImageResource(R.drawable.icon_back)
            setOnClickListener { pop() }
        }
        tb_about_author.getView<TextView>(R.id.tv_title).apply {
            text = context.getString(R.string.action_about_developer)
            setTextColor(Color.WHITE)
        }

        //设定一个模糊的背景
        val bgBitmap = ImageUtils.renderScriptBlur(
            ImageUtils.compressBySampleSize(
                ImageUtils.drawable2Bitmap(
                    ContextCompat.getDrawable(requireContext(), R.drawable.icon_developer_avatar)
                ),
                16,
                false
            ), 10f
        )
        // bgBitmap is the avatar shrunk by sample size 16 and then blurred with radius 10. For
        // example, a 512-pixel-wide drawable becomes 32 pixels wide before the blur, so the blur
        // runs on a small bitmap. Glide stretches it to fill the background view.
        Glide.with(requireContext()).asBitmap()
            .load(bgBitmap)
            .into(iv_blur_bg_about_developer)

        iv_blur_bg_about_developer.apply {
            alpha = 1f

            // Alpha is reset to 1 first, so the fade always starts from fully opaque. post runs
            // the fade after the view has been attached and laid out, not during initViews.
            post { animateAlpha(this, 1f, 0.7f, 1500) }
        }

        // The avatar is only halved (sample size 2) so it stays sharp, then cropped to a circle.
        val avatarBitmap = ImageUtils.toRound( //处理为圆形图片
            ImageUtils.compressBySampleSize(
                ImageUtils.drawable2Bitmap(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.icon_developer_avatar
                    )
                ), 2, false
            ), true
        )
        Glide.with(requireContext()).asBitmap()
            .load(avatarBitmap)
            .into(iv_avatar_about_developer)

        // 开启旋转动画
        startRotation(iv_avatar_about_developer)

        //将信息复制到剪贴板
        opv_link_github_about_developer.setOnLongClickListener {
            // Returning true consumes the long press, so no ordinary click fires after it.
            copyToClipboard(opv_link_github_about_developer.rightText)
            true
        }
        opv_link_blog_about_developer.setOnLongClickListener {
            copyToClipboard(opv_link_blog_about_developer.rightText)
            true
        }
        opv_email_about_developer.setOnLongClickListener {
            copyToClipboard(opv_email_about_developer.rightText)
            true
        }
    }

    override fun onBackPressedSupport(): Boolean {
        pop()
        return true
    }

    /**
     * 修改透明度
     */
    private fun animateAlpha(view: View, startAlpha: Float, endAlpha: Float, duration: Long) {
        // The property name "alpha" makes the animator call the view's setAlpha on every frame.
        // DecelerateInterpolator makes most of the change happen early.
        val alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", startAlpha, endAlpha)
        alphaAnimator.duration = duration
        alphaAnimator.interpolator = DecelerateInterpolator()
        alphaAnimator.start()
    }

    private fun copyToClipboard(text: String) {
        val clipboard =
            _mActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Label", text)
        clipboard.setPrimaryClip(clip)
        ToastUtils.showShort("已复制链接到剪贴板~")
    }

    private fun startRotation(imageView: View) {
        // The pivot is half of the view's own size on each axis, which is its centre. A 200×200
        // view turns about (100, 100).
        val rotationAnimation = RotateAnimation(
            0f, 360f, // 从 0 度到 360 度（完整旋转一圈）
            Animation.RELATIVE_TO_SELF, 0.5f, // X 轴的中心
            Animation.RELATIVE_TO_SELF, 0.5f  // Y 轴的中心
        )
        // One full turn takes 5 s and repeats forever. No interpolator is set, so Animation's
        // default accelerate-decelerate curve eases each turn in and out.
        rotationAnimation.duration = 5000L
        rotationAnimation.repeatCount = RotateAnimation.INFINITE // 无限循环
        imageView.animation = rotationAnimation
        imageView.startAnimation(rotationAnimation)
    }
}
