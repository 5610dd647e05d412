/*
 * Merges supplementary View objects into master ones through JavaBean introspection. mergeList
 * pairs items by a key built from id and, optionally, absTime. merge then copies property values
 * per pair, modifying the master objects in place and returning nothing.
 */
package com.dorvaza.ips.viewlib.util;

import com.google.common.base.Defaults;
import com.google.common.base.Strings;
import com.dorvaza.gaea.utils.annotation.BaseValuePriority;
import com.dorvaza.ips.viewlib.model.base.View;
import lombok.Data;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 *  @description 视图工具类
 */
public class ViewUtils {

  private ViewUtils(){
  }

  /**
   * Only properties with both a getter and a setter take part. Fields annotated BaseValuePriority
   * keep the master's value unless it is null. For other properties a non-null supplement value
   * replaces the master's. For example, master name "a" and supplement "b" gives "b", while master
   * null and supplement 5 gives 5. Properties written before a reflection exception stay written,
   * because the exception is only printed.
   */
  public static <V extends View> void merge(V master,V supplement) {
    try {
      Class<?> clz = master.getClass();
      BeanInfo beanInfo = Introspector.getBeanInfo(clz);
      PropertyDescriptor[] propertyDescriptors = beanInfo.getPropertyDescriptors();
      Map<String, Field> fieldMap = getFieldMap(clz);
      for (PropertyDescriptor descriptor : propertyDescriptors) {
        Method readMethod = descriptor.getReadMethod();
        Method writeMethod = descriptor.getWriteMethod();
        if(null != writeMethod && null != readMethod){
          Object masterValue = readMethod.invoke(master);
          // 如果字段带BaseValuePriority注解,且master的value不为空,只使用master的值
          if(!fieldMap.containsKey(descriptor.getDisplayName()) || Objects.isNull(fieldMap.get(descriptor.getDisplayName()).getAnnotation(BaseValuePriority.class)) || Objects.isNull(masterValue)){
            Object value = getValue(masterValue,readMethod.invoke(supplement));
            // Null is never written. For primitive-typed properties the type's default (0, false)
            // is skipped, so a supplement's 0 or false leaves master's value unchanged.
            if(null != value
                && (!descriptor.getPropertyType().isPrimitive()  || !value.equals(Defaults.defaultValue(descriptor.getPropertyType())))){
              writeMethod.invoke(master, value);
            }
          }
        }
      }
    } catch (IntrospectionException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    }
  }

  /**
   *  @description: 合并数据
   *  @param master
   *  @param supplement
   *  @return void
   */
  public static <V extends View> void mergeList(List<V> master, List<V> supplement) {
    KeyProfile profile = buildKeyProfile(master, supplement);
    // Nothing is merged when either list is null or empty, or when the first element of either
    // list has an empty id. The key shape is chosen from the first elements only and applied to
    // all items.
    if (!profile.isMerge() || !profile.isUseId()) {
      return ;
    }

    //构建MAP
    Map<String, V> temp = supplement.stream()
            .collect(Collectors.toMap(
                    v -> {
                      // Key is the id, with absTime appended when both first elements had absTime
                      // > 0; for example, id "A7" and absTime 1000 give "A71000". If two
                      // supplements share a key, the first one is kept.
                      StringBuilder key = new StringBuilder(v.getId());
                      if(profile.isUseAbsTime()){
                        key.append(v.getAbsTime());
                      }
                      return key.toString();
                    },
                    Function.identity(),
                    (v1, v2) -> {
                      return v1;
                    }
            ));
    master.stream()
            .forEach(m -> {
              StringBuilder key = new StringBuilder(m.getId());
              if(profile.isUseAbsTime()){
                key.append(m.getAbsTime());
              }
              // Master items without a matching supplement are left unchanged.
              V s = temp.get(key.toString());
              if (s != null) {
                merge(m, s);
              }
            });
  }

  /**
   *  @description: 构建Key档案
   *  @param master
   *  @param supplement
   *  @return com.dorvaza.ips.viewlib.util.ViewUtils.KeyProfile
   */
  private static <V extends View> KeyProfile buildKeyProfile(List<V> master, List<V> supplement){
    KeyProfile profile = new KeyProfile();
    if(null == master || master.isEmpty()){
      profile.setMerge(false);
      return profile;
    }
    if (null == supplement || supplement.isEmpty()) {
      profile.setMerge(false);
      return profile;
    }
    V m1 = master.get(0);
    V s1 = supplement.get(0);
    if(!Strings.isNullOrEmpty(m1.getId())  && !Strings.isNullOrEmpty(s1.getId())){
      profile.setUseId(true);
    }
    if(m1.getAbsTime() > 0 && s1.getAbsTime() > 0){
      profile.setUseAbsTime(true);
    }
    return profile;
  }

  /**
   * 获取两参数中的有值的参数 ,当两个参数均不为空时,使用value2的值
   *
   * @param value1
   * @param value2
   * @return
   */
  private static Object getValue(Object value1, Object value2) {
    // Returns value2 whenever it is non-null, otherwise value1, so the supplement wins any
    // conflict.
    if (Objects.isNull(value1) && Objects.isNull(value2)) {
      return null;
    }
    if (Objects.isNull(value1) && !Objects.isNull(value2)) {
      return value2;
    }
    if (!Objects.isNull(value1) && Objects.isNull(value2)) {
      return value1;
    }
    return value2;
  }


  private static Map<String, Field> getFieldMap(Class<?> clz) {
    Map<String, Field> map = new HashMap<>();
    // Walks from the class up through each superclass. When a field name is declared at several
    // levels, the superclass entry is put last and replaces the subclass one.
    for (; clz != null ; clz = clz.getSuperclass()) {
      Field[] fields = clz.getDeclaredFields();
      for (Field field : fields) {
        map.put(field.getName(), field);
      }
    }
    return map;
  }

  /**
   * Lombok generates the accessors, including isMerge()/setMerge() for the isMerge field. Merging
   * is on by default, while useId and useAbsTime start false and are only set by buildKeyProfile.
   */
  @Data
  private static class KeyProfile {

    // 通过id为key合并
    private boolean useId;
    // 使用absTime补充key
    private boolean useAbsTime;
    // 是否合并数据
    private boolean isMerge = true;

    public KeyProfile() {
    }
  }


}
