package unnamed;

/**
 * 标题栏配置
 */
public class TitleBarOptions {
}
