/*
 * Maps one row of t_user_favorite to an object for the xUtils database layer. It shares the
 * user_class_id, user_guid, parent_id and tree_name column names with TUserClassEntity and adds
 * favorite_order and favorite_color. None of its fields is transient, so all of them are stored.
 */
package com.telrovan.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "t_user_favorite")
public class TUserFavoriteEntity extends EntityBase {
    
    
    /**
     * Unlike TUserClassEntity, this class has no in-memory check flag, so a query result carries
     * only stored columns.
     */
    @Column(column = "user_class_id")
    private int userClassId;
    @Column(column = "user_guid")
    private String userGuid;
    @Column(column = "parent_id")
    private int parentId;
    @Column(column = "tree_name")
    private String treeName;
    /**
     * favoriteOrder is an int, so an unset value saves as 0. favoriteColor has no default and
     * stays null until it is set.
     */
    @Column(column = "favorite_order")
    private int favoriteOrder;
    @Column(column = "favorite_color")
    private String favoriteColor;
    
    
    public int getUserClassId() {
        return userClassId;
    }
    public void setUserClassId(int userClassId) {
        this.userClassId = userClassId;
    }
    public String getUserGuid() {
        return userGuid;
    }
    public void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
    }
    public int getParentId() {
        return parentId;
    }
    public void setParentId(int parentId) {
        this.parentId = parentId;
    }
    public String getTreeName() {
        return treeName;
    }
    public void setTreeName(String treeName) {
        this.treeName = treeName;
    }
    public int getFavoriteOrder() {
        return favoriteOrder;
    }
    public void setFavoriteOrder(int favoriteOrder) {
        this.favoriteOrder = favoriteOrder;
    }
    public String getFavoriteColor() {
        return favoriteColor;
    }
    public void setFavoriteColor(String favoriteColor) {
        this.favoriteColor = favoriteColor;
    }
    
    
}
