/*
 * Left-join style combiner: the master callable decides which items appear in the result, and each
 * supplementary callable only fills in fields of master items with a matching key via
 * ViewUtils.mergeList. Usage is use(pool), then master(callable), then get() or join(...). The
 * master callable is held in a mutable field of the builder.
 */
package com.dorvaza.ips.viewlib.util;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.dorvaza.component.monitor.provider.LogProviderFactory;
import com.dorvaza.component.monitor.vo.CilentCodeMsg;
import com.dorvaza.gaea.utils.concurrency.WorkerPool;
import com.dorvaza.ips.viewlib.model.base.View;

import java.util.List;
import java.util.concurrent.Callable;

/**
 *  @description: 左连接合并数据工具.以主查询结果为准,其余信息为补充信息
 */
public class Left<V extends View> {

  private WorkerPool workerPool;
  private Callable<List<V>> master;

  public static Left use(WorkerPool workerPool) {
    return new Left(workerPool);
  }

  private Left(WorkerPool workerPool) {
    this.workerPool = workerPool;
  }

  /**
   * 设置以哪个为准
   * @param master 主信息
   * @return Left
   */
  public Left master(Callable<List<V>> master){
    this.master = master;
    return this;
  }

  public List<V> get(){
    Preconditions.checkNotNull(master, "Master can not be null");
    List<V> masterResult = null;
    try {
      // Any exception from the master is printed, and an empty list is returned instead of
      // propagating it.
      masterResult = master.call();
    } catch (Exception e) {
      e.printStackTrace();
      masterResult = Lists.newArrayList();
    }
    return masterResult;
  }

  /**
   * 合并数据,以使用join的先后顺序补充数据
   * @param tasks
   * @return 合并后的数据
   */
  public List<V> join(Callable<List<V>>... tasks) {
    Preconditions.checkNotNull(master, "Master can not be null");

    List<WorkerPool.Worker<List<V>>> workers = Lists.newArrayList();
    for (int i = 0; i < tasks.length; i ++) {
      // Supplement tasks are handed to the pool before the master is called on the current thread.
      workers.add(workerPool.allocate(tasks[i]));
    }

    List<V> masterResult = null;
    try {
      masterResult = master.call();
      // 等待各个worker执行完成 执行结果汇总
      for (WorkerPool.Worker<List<V>> worker : workers) {
        // Supplements are merged in argument order, and a later non-null value overwrites an
        // earlier one. An empty Optional becomes an empty list, which leaves the master untouched.
        // Any exception from the master, a worker or the merge discards everything, so the result
        // is an empty list.
        ViewUtils.mergeList(masterResult, worker.getValue().orElse(Lists.newArrayList()));
      }
    } catch (Exception e) {
      LogProviderFactory.getInstance().error(CilentCodeMsg.QUERY_OR_MERGE_EXCEPTION.getCode(), CilentCodeMsg.QUERY_OR_MERGE_EXCEPTION.getMsg());
      masterResult = Lists.newArrayList();
    }
    return masterResult;
  }



}
