package unnamed

/**
 * 持有由 [yw1.d] 创建的 [yw1.b] 实例
 */
object ConfigHolder {
    /**
     * Created once, on first access to ConfigHolder; every reader shares it.
     */
    val options: yw1.b = yw1.d.c()
}
