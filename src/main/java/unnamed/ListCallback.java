package unnamed;

import java.util.List;

/**
 * 类描述：列表数据加载回调
 */

public interface ListCallback<T> {

    /**
     * 展示页面加载成功数据
     * @param datas
     */
    public void onLoaded(List<T> datas);

    /**
     * 加载取消
     */
    public void onCancel();

}
