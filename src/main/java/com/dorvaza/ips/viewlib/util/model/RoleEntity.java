/*
 * Holds one role record (its ID, name, description, type, name spellings, creator and permissions)
 * as a mutable value object, with Lombok generating the accessors and toString. equals and
 * hashCode are written by hand, so Lombok does not generate them.
 */
package com.dorvaza.ips.viewlib.util.model;

import java.util.Objects;

import lombok.Data;

@Data
public class RoleEntity {

    /**
     * 角色ID
     */
    private String id;
    /**
     * 角色名称
     */
    private String roleName;
    /**
     * 角色描述
     */
    private String roleDesc;
    /**
     * 角色类型
     */
    private Integer type;
    /**
     * 名称拼音
     */
    private String pinyin;
    /**
     * 名称首字母
     */
    private String acronym;
    /**
     * 创建用户
     */
    private String createUser;
    /**
     * 权限列表
     */
    private String permissions;
    /**
     * 权限名称
     */
    private String permissionName;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass rather than instanceof means an instance of a subclass never equals a
        // RoleEntity. Objects.equals treats two null fields as equal.
        if (o != null && getClass() == o.getClass()) {
            RoleEntity that = (RoleEntity) o;
            return Objects.equals(id, that.id) && Objects.equals(roleName, that.roleName)
                    && Objects.equals(roleDesc, that.roleDesc) && Objects.equals(type, that.type)
                    && Objects.equals(pinyin, that.pinyin) && Objects.equals(acronym, that.acronym)
                    && Objects.equals(createUser, that.createUser) && Objects.equals(permissions, that.permissions)
                    && Objects.equals(permissionName, that.permissionName);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same nine fields as equals, so equal objects hash alike. Mutating a field while
        // the object sits in a hash-based collection changes its hash.
        return Objects.hash(id, roleName, roleDesc, type, pinyin, acronym, createUser, permissions, permissionName);
    }

}
