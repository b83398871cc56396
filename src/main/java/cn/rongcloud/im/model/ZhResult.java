package cn.rongcloud.im.model;

/** The aid API's reply: code (200 = ok), message and the data under "datas". */
public class ZhResult<T> {
    public int code;
    public String message;
    public T datas;

    public T getDatas() {
        return datas;
    }
}
