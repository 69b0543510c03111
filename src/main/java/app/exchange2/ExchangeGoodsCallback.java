package app.exchange2;

import model.ExchangeDetailEntity;
import model.ExchangeResultEntity;

/**
 * 兑换商品回调接口
 */
public interface ExchangeGoodsCallback {

    /**
     * 获取商品详情
     * @param item 商品详情
     */
    public void getExchangeGoodsDetail(ExchangeDetailEntity item);

    /**
     * 获取商品详情接口错误
     * @param errCode 错误编码
     */
    public void getExchangeGoodsDetailErr(long goodsId, int errCode);

    /**
     * 获取商品详情异常
     * @param msg 错误信息
     * @param e 错误异常信息
     */
    public void getExchangeGoodsDetailException(long goodsId, String msg, Throwable e);

    /**
     * 提交兑换商品
     * @param entity 提交结果
     */
    public void submitExchangeGoods(ExchangeResultEntity entity);

    /**
     * 提交兑换商品接口错误
     * @param code 错误编码
     * @param msg 错误信息
     */
    public void submitExchangeGoodsErr(int code, String msg);

    /**
     * 提交兑换商品异常
     * @param msg 错误信息
     * @param e 错误异常
     */
    public void submitExchangeGoodsException(String msg, Throwable e);
}
