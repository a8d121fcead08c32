/*
 * Maps one row of t_user_class to an object for the xUtils database layer. The row holds an
 * entry's id, user guid, parent id, tree name, order and creation date, each under the column
 * named in its @Column. The @Transient is_check flag keeps a check state only in memory and is
 * never written to the table.
 */
package com.telrovan.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

@Table(name = "t_user_class")
public class TUserClassEntity extends EntityBase {
    
    @Column(column = "user_class_id")
    private int userClassId;

    @Column(column = "user_guid")
    private String userGuid;

    /**
     * parentId and classOrder are ints, so an unset value saves as 0.
     */
    @Column(column = "parent_id")
    private int parentId;

    @Column(column = "tree_name")
    private String treeName;

    @Column(column = "class_order")
    private int classOrder;

    /**
     * The creation date is held as a String, so its format is set by whoever writes it.
     */
    @Column(column = "create_date")
    private String createDate;
    
    /**
     * @Description 是否选择
     */
    @Transient
    private int is_check =0;
    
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

    public int getClassOrder() {
        return classOrder;
    }

    public void setClassOrder(int classOrder) {
        this.classOrder = classOrder;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

	public int getIs_check() {
		return is_check;
	}

	public void setIs_check(int is_check) {
		this.is_check = is_check;
	}
    
    
}
