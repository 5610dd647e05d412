/*
 * Wires the record service as a Spring context and serves it over HTTP. Bean methods build a
 * connection source from the jdbc properties, rerun schema.sql and then data.sql on it, put a
 * MyBatis session factory over it for the scanned mapper interfaces, and load the device directory
 * from devices.json. start() builds that context and hands it to a Jersey application on the
 * loopback address, whose one resource is VehicleResource and whose JSON is written by fastjson.
 * main calls start and then waits on its own thread.
 */
package com.dorvaza.ips.viewlib.example;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.support.config.FastJsonConfig;
import com.alibaba.fastjson.support.jaxrs.FastJsonProvider;
import com.dorvaza.component.monitor.provider.LogProvider;
import com.dorvaza.component.monitor.provider.LogProviderFactory;
import com.dorvaza.gaea.utils.concurrency.WorkerPool;
import com.dorvaza.ips.component.DeviceDirectory;
import com.dorvaza.ips.component.entity.DeviceView;
import com.dorvaza.ips.component.entity.StructureSourceEntity;
import com.dorvaza.vias.client.UploadClient;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import javax.sql.DataSource;

import com.sun.net.httpserver.HttpServer;
import org.apache.ibatis.session.SqlSessionFactory;
import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.DataSourceInitializer;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.util.StreamUtils;

/**
 * The vehicle record web service: a Spring context over the record database, served over HTTP by
 * Jersey at /vehicle. Settings are in viewlib-example.properties; each can be overridden with -D.
 */
@Configuration
@ComponentScan("com.dorvaza.ips.viewlib")
@EnableAspectJAutoProxy(proxyTargetClass = true)
@PropertySource("classpath:viewlib-example.properties")
@MapperScan("com.dorvaza.ips.viewlib.example.mapper")
public class VehicleApplication {

    /**
     * Static because a placeholder configurer post-processes the bean factory: Spring must create
     * it before this configuration class, or the ${...} values in the other bean methods stay
     * unresolved.
     */
    @Bean
    public static PropertySourcesPlaceholderConfigurer placeholderConfigurer() {
        return new PropertySourcesPlaceholderConfigurer();
    }

    @Bean
    public DataSource dataSource(@Value("${ips.viewlib.jdbc.url}") String url, @Value("${ips.viewlib.jdbc.user}") String user,
            @Value("${ips.viewlib.jdbc.password}") String password) {
        // DriverManagerDataSource opens a fresh connection on each request and keeps no pool.
        return new DriverManagerDataSource(url, user, password);
    }

    /**
     * Creates the record tables anew with the sample data at every start.
     */
    @Bean
    public DataSourceInitializer sampleData(DataSource dataSource) {
        DataSourceInitializer initializer = new DataSourceInitializer();
        initializer.setDataSource(dataSource);
        // Scripts run in the order given, so the tables exist before data.sql fills them; with the
        // populator's default settings a failing statement stops the context from starting.
        initializer.setDatabasePopulator(new ResourceDatabasePopulator(new ClassPathResource("schema.sql"),
                new ClassPathResource("data.sql")));
        return initializer;
    }

    @Bean
    public SqlSessionFactory sqlSessionFactory(DataSource dataSource) throws Exception {
        SqlSessionFactoryBean factory = new SqlSessionFactoryBean();
        factory.setDataSource(dataSource);
        // Lets mapper XML name types of this package, such as VehicleView, without their package.
        factory.setTypeAliasesPackage("com.dorvaza.ips.viewlib.example");
        // Every XML file under mapper/ on the class path is loaded; the interfaces they bind to
        // are found through @MapperScan.
        factory.setMapperLocations(new PathMatchingResourcePatternResolver().getResources("classpath:mapper/*.xml"));
        org.apache.ibatis.session.Configuration configuration = new org.apache.ibatis.session.Configuration();
        // Maps a column such as plate_no to the field plateNo.
        configuration.setMapUnderscoreToCamelCase(true);
        factory.setConfiguration(configuration);
        return factory.getObject();
    }

    @Bean
    public WorkerPool workerPool() {
        return new WorkerPool();
    }

    @Bean
    public LogProvider logProvider() {
        return LogProviderFactory.getInstance();
    }

    /**
     * The devices and file sources of devices.json.
     */
    @Bean
    public DeviceDirectory deviceDirectory() throws IOException {
        // fastjson returns null for an absent key, so devices.json must hold both a devices and a
        // sources array, or this bean, and the context with it, fails.
        JSONObject data = JSON.parseObject(StreamUtils.copyToString(new ClassPathResource("devices.json").getInputStream(),
                StandardCharsets.UTF_8));
        return new DeviceDirectory(data.getJSONArray("devices").toJavaList(DeviceView.class),
                data.getJSONArray("sources").toJavaList(StructureSourceEntity.class));
    }

    @Bean
    public UploadClient uploadClient(@Value("${ips.viewlib.exportDir}") String exportDir) {
        return new UploadClient(exportDir);
    }

    /**
     * Builds the context and serves it on 127.0.0.1 at the configured port.
     */
    public static HttpServer start() {
        // The context is refreshed in this constructor, so the sample data is rewritten before the
        // server accepts a request.
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(VehicleApplication.class);
        String port = context.getEnvironment().getProperty("ips.viewlib.port");
        // Without reference detection, so that an anchor that is also a row is written out in both places.
        FastJsonConfig json = new FastJsonConfig();
        json.setSerializerFeatures(SerializerFeature.DisableCircularReferenceDetect);
        FastJsonProvider provider = new FastJsonProvider();
        provider.setFastJsonConfig(json);
        // Jersey's Spring integration takes the application context from the contextConfig
        // property, so the VehicleResource it serves is the Spring bean with its service injected.
        ResourceConfig config = new ResourceConfig(VehicleResource.class).register(provider)
                .property("contextConfig", context);
        // This call starts the server, which listens on the loopback address only; the caller owns
        // it and must stop it, as the test does.
        return JdkHttpServerFactory.createHttpServer(URI.create("http://127.0.0.1:" + port + "/"), config);
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        // Joining the current thread returns only if the thread is interrupted, so main keeps the
        // process up while the server runs.
        Thread.currentThread().join();
    }
}
