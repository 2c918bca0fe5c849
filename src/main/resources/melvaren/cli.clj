(ns melvaren.cli)

(defn -main [& args]
  (doseq [arg args]
    (println arg)))
