/*
 * Turns the jurMap from the permission response into typed answers. Module and function
 * permissions become booleans that are true only for a value of exactly 1, while the watermark
 * getters return the raw number. Every lookup goes through jurValue, which treats a null map or a
 * missing code as 0.
 */
package com.zm.cloudschool.app.userJur;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户权限，接口 RoleJur/getUserJurMap 返回 {"jurMap":{"权限码":1,...}}
 * 值为 1 表示拥有该权限（水印类为 1 表示需要绘制水印），缺省为 0
 * 模块权限码：xingtaixueSYZX 形态学实验中心、linchuangSXZX 临床实训中心
 * 功能权限码：SaveLabel 保存标注
 * 水印：slideWatermark 切片、coursewareWatermark 课件、clinicWatermark 临床
 */
public class UserJurModel {

    private Map<String, Integer> jurMap = new HashMap<>();

    private int jurValue(String code) {
        // Guards against a response that sets jurMap to null, which would replace the empty
        // default map.
        if (jurMap == null) {
            return 0;
        }
        Integer value = jurMap.get(code);
        return value == null ? 0 : value;
    }

    public ModuleJurModel getZm_moduleJurModel() {
        // Builds a new object on each call. For example, a stored value of 2 for xingtaixueSYZX
        // gives false, because only 1 grants access.
        ModuleJurModel model = new ModuleJurModel();
        model.xingtaixueSYZX = jurValue("xingtaixueSYZX") == 1;
        model.linchuangSXZX = jurValue("linchuangSXZX") == 1;
        return model;
    }

    public FuncJurModel getZm_funcJurModel() {
        FuncJurModel model = new FuncJurModel();
        model.SaveLabel = jurValue("SaveLabel") == 1;
        return model;
    }

    public int getSlideWatermark() {
        // Returns the stored number unchanged, so a value such as 2 reaches the caller as 2.
        return jurValue("slideWatermark");
    }

    public int getCoursewareWatermark() {
        return jurValue("coursewareWatermark");
    }

    public int getClinicWatermark() {
        return jurValue("clinicWatermark");
    }

    /**
     * 模块权限
     */
    public static class ModuleJurModel {
        public boolean xingtaixueSYZX;  //形态学实验中心
        public boolean linchuangSXZX;   //临床实训中心
    }

    /**
     * 功能权限
     */
    public static class FuncJurModel {
        public boolean SaveLabel;       //保存标注
    }
}
