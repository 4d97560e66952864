/*
 * Names the two payment channels, in a fixed declaration order.
 */
package unnamed

enum class PaymentChannel {
    ALIPAY, // 支付宝
    WECHAT_STORE
}
