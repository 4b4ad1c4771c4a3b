/*
 * Binds the read-metrics properties onto this bean and builds the shared thread pool bean from the
 * thread count. The getters expose the page size per thread and the page limit to callers.
 */
package com.garmetia.cep.emitter.config;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "read-metrics")
public class ReadMetricConfiguration {
    private Integer pageSizePerThread;
    private Integer pageLimit;
    private Integer threadCount;
    @Bean
    public ThreadPoolExecutor getThreadPoolExecutor(){
        // With threadCount 10 the pool keeps 10 core threads and adds up to 5 more only once the
        // 100000-slot queue is full. Those extra threads are removed after 100 ms idle. A task
        // that arrives when both the queue and the pool are full throws
        // RejectedExecutionException. If threadCount is unset, unboxing it throws when the bean is
        // created.
        return new ThreadPoolExecutor(
                threadCount,
                threadCount+5,
                100,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<>(100000),
                Executors.defaultThreadFactory(),
                new ThreadPoolExecutor.AbortPolicy()
        );
    }

    public Integer getPageSizePerThread() {
        return pageSizePerThread;
    }

    public Integer getPageLimit() {
        return pageLimit;
    }

    public Integer getThreadCount() {
        return threadCount;
    }

    public void setPageSizePerThread(Integer pageSizePerThread) {
        this.pageSizePerThread = pageSizePerThread;
    }

    public void setPageLimit(Integer pageLimit) {
        this.pageLimit = pageLimit;
    }

    public void setThreadCount(Integer threadCount) {
        this.threadCount = threadCount;
    }
}
