package com.iflytek.homework.createhomework.interfaces;

/**
 *
 *作业相关的几个接口
 */
public interface HomeWorkInterface {

    /*
    查看
     */
    void checkInfo(int pos);

    /*
    补发作业
     */
    void sendHomeWork(int pos);

    /*
    发送作业给老师
     */
    void sendHomeWorkTeacher(int pos);

    /*
    编辑
     */
    void editInfo(int pos);

    /*
    删除
     */
    void deleteInfo(int pos);

    /*
    其他
     */
    void moreInfo(int pos);

    /*
    撤销
     */
    void unDo(int pos);


}
