package cn.com.quanefen.tomato.model.bean.success;

/**
 * 返回影片是否可以被删除的信息
 */
public class GetFilmCanDeletedBean extends SucBaseBean {
    /**
     * result : 200
     * message : success
     * canDeleted : 0
     */
    public int result;
    public String message;
    /**
     * An absent value reads as 0, which means the film cannot be deleted.
     */
    public int canDeleted;    //0不可以删除  1可以删除
}
