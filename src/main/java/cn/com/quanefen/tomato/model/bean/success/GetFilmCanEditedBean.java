package cn.com.quanefen.tomato.model.bean.success;

public class GetFilmCanEditedBean extends SucBaseBean {
    /**
     * result : 200
     * message : success
     * canEdited : 1
     */
    public int result;
    public String message;
    /**
     * An absent value reads as 0, which means the film cannot be edited.
     */
    public int canEdited;    //0不可以编辑 1编辑
}
